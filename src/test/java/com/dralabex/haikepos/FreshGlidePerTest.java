package com.dralabex.haikepos;

import com.bumptech.glide.Glide;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Method;

/**
 * Gives each test a new Glide. Robolectric drops the main looper's messages when a test ends, so a load that a
 * test left in flight never completes its job, and a later load of the same image would wait on that job for good.
 */
public class FreshGlidePerTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
