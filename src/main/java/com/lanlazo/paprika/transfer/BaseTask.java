package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the transfer tasks. start() runs run() on a thread of its own; the events it raises
 * (group, code, value) reach the listener on the main thread, in order. Group 1 is the result
 * (257 complete, 258 cancelled, 259 failed), group 2 an error code, group 10 a preparing step and
 * group 100 a per-file step.
 */
public abstract class BaseTask {
    private static volatile String appKey;

    /** Options a task reads in applyOptions. */
    public interface TaskOptions {
    }

    /** Options set on a task before it starts. */
    public interface Options extends TaskOptions {
    }

    public interface EventListener {
        void onTaskEvent(int eventGroup, int event, Object arg);
    }

    protected final Context context;
    protected final AtomicBoolean cancelled = new AtomicBoolean(false);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile EventListener eventListener;
    private TaskCallback callback;
    private Options options;
    private Thread thread;
    private volatile int resultCode;

    protected BaseTask(Context context) {
        this.context = context;
    }

    /** The key that identifies the app to the transfer server; set once by TransferUtils.initialize. */
    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        return context;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public void applyOptions(TaskOptions options) {
    }

    public void start() {
        if (options != null) {
            applyOptions(options);
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BaseTask.this.run();
                if (callback != null) {
                    callback.onTaskFinished(BaseTask.this, resultCode);
                }
            }
        }, getClass().getSimpleName());
        thread.start();
    }

    /** Blocks until run() has returned; returns at once for a task never started. */
    public void await() {
        Thread t = thread;
        while (t != null && t.isAlive()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void cancel() {
        cancelled.set(true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    protected abstract void run();

    protected void notify(int eventGroup, int event) {
        notify(eventGroup, event, null);
    }

    protected void notify(final int eventGroup, final int event, final Object value) {
        if (eventGroup == 1) {
            resultCode = event;
        }
        final EventListener listener = eventListener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTaskEvent(eventGroup, event, value);
                }
            });
        }
    }

    /** The task's value under a code (256 key, 257 files, ...); null for none. */
    public Object getValue(int code) {
        return null;
    }

    public String stateToString(int code) {
        return getErrorName(code);
    }

    public String getErrorName(int code) {
        switch (code) {
            case 1: return "FINISHED";
            case 2: return "ERROR";
            case 10: return "PREPARING";
            case 257: return "FINISHED_SUCCESS";
            case 258: return "FINISHED_CANCEL";
            case 259: return "FINISHED_ERROR";
            case 513: return "ERROR_WRONG_API_KEY";
            case 514: return "ERROR_SERVER_WRONG_PROTOCOL";
            case 515: return "ERROR_SERVER_NETWORK";
            default: return String.valueOf(code);
        }
    }
}
