package com.lanlazo.sdk.transfer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pools of the transfer SDK. DEFAULT runs short preparations and the transfer
 * commands, each of which holds a thread while it runs.
 */
public final class TaskExecutors {
    public enum Pool {
        DEFAULT
    }

    public static final TaskExecutors instance = new TaskExecutors();

    private final ExecutorService defaultPool = Executors.newCachedThreadPool();

    private TaskExecutors() {
    }

    public ExecutorService get(Pool pool) {
        return defaultPool;
    }
}
