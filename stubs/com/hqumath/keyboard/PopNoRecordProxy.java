// Stand-in for com.hqumath.keyboard.PopNoRecordProxy (not served): keeps a popup's window out of screenshots and screen recordings.
package com.hqumath.keyboard;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Replaces the popup's WindowManager by a proxy that adds FLAG_SECURE to the window's layout
 * params whenever the popup's window is added or updated.
 */
public class PopNoRecordProxy {
    private static final PopNoRecordProxy INSTANCE = new PopNoRecordProxy();

    public static PopNoRecordProxy instance() {
        return INSTANCE;
    }

    public void noScreenRecord(PopupWindow popupWindow) {
        try {
            Field field = PopupWindow.class.getDeclaredField("mWindowManager");
            field.setAccessible(true);
            final WindowManager windowManager = (WindowManager) field.get(popupWindow);
            if (windowManager == null || Proxy.isProxyClass(windowManager.getClass())) {
                return;
            }
            Object proxy = Proxy.newProxyInstance(PopupWindow.class.getClassLoader(),
                    new Class<?>[]{WindowManager.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                            if (args != null && ("addView".equals(method.getName()) || "updateViewLayout".equals(method.getName()))) {
                                for (Object arg : args) {
                                    if (arg instanceof WindowManager.LayoutParams) {
                                        ((WindowManager.LayoutParams) arg).flags |= WindowManager.LayoutParams.FLAG_SECURE;
                                    }
                                }
                            }
                            try {
                                return method.invoke(windowManager, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                    });
            field.set(popupWindow, proxy);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // a system without the field: the popup stays recordable
        }
    }
}
