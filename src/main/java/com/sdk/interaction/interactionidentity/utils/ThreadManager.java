package com.sdk.interaction.interactionidentity.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads the server requests run on.
 */
public class ThreadManager {
    private static ExecutorService pool;

    public static synchronized ExecutorService getThreadPool() {
        if (pool == null) pool = Executors.newCachedThreadPool();
        return pool;
    }
}
