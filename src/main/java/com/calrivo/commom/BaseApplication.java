/*
 * Application subclass that stores itself in a static field when created, takes the ActivityUtils
 * instance for getActivityManager, and sets up the Album library with MediaLoader and the device's
 * default locale. Other classes reach it through getBaseInstance, and a static login flag is kept
 * for the whole process.
 */
package com.calrivo.commom;

import android.app.Application;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.calrivo.commom.utils.ActivityUtils;
import com.calrivo.commom.utils.MediaLoader;

import java.util.Locale;

public class BaseApplication extends Application {
    private static BaseApplication instance;

    private ActivityUtils activityManager = null;

    /**
     * Held only in memory, so the flag reads false again after the process restarts.
     */
    private static boolean isLogin;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activityManager = ActivityUtils.getInstance();
        initAlbum();
    }

    private void initAlbum() {
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new MediaLoader())
                .setLocale(Locale.getDefault())
                .build());
    }


    public static synchronized BaseApplication getBaseInstance() {
        if (instance==null){
            instance =new BaseApplication();
        }
        return instance;
    }

    public static boolean getIsLogin() {
        return isLogin;
    }

    public static void setIsLogin(boolean isLogin) {
        BaseApplication.isLogin = isLogin;
    }




    public ActivityUtils getActivityManager() {
        return activityManager;
    }

}
