/*
 * Process-wide executors, created once on the first getInstance call.
 */
package com.ralvevex.helpers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One executor for disk work, a pool for network work, and one that posts to the main looper.
 */
public class AppExecutors {
    private static AppExecutors instance;

    /**
     * A single thread runs disk tasks one at a time, in the order they were submitted.
     */
    private final Executor diskIO = Executors.newSingleThreadExecutor();
    /**
     * At most three network tasks run at once; any more wait in the queue.
     */
    private final Executor networkIO = Executors.newFixedThreadPool(3);
    private final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Posting through a Handler on the main looper runs the task later on the UI thread,
            // even when called from that thread.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }
}
