/*
 * Runs a TaskModel either on an executor or inline and reports its lifecycle to listeners. The
 * constructor registers an observer on the model. The model's start, error and finish callbacks
 * then drive the running flag, listener calls, start actions and finishAction. finishAction runs
 * complete actions only on success and then clears future. start runs the work runnable, which
 * resets the model, moves it through Starting and Processing, calls process while holding the
 * model's lock, and maps exceptions to Canceled or Error before Finished. execute and restore
 * apply a Bundle synchronously under the same lock.
 */
package com.lanlazo.sdk.transfer.task2;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import com.lanlazo.sdk.transfer.util.Logger;

public class ModelTask<T extends TaskModel> {
    final Context context;

    public final T model;
    /**
     * Set inside observer callbacks, which can run on the executor thread; volatile makes the
     * change visible to other threads.
     */
    public volatile boolean running;

    private final TaskModel.TaskObserver observer = new TaskModel.TaskObserver() {
        @Override
        public final void onModelStart(TaskModel sender) {
            ModelTask.this.running = true;
            for (TaskListener l : listeners) {
                l.onStart(ModelTask.this);
            }
            for (Runnable r : startActions) {
                r.run();
            }
        }

        @Override
        public final void onModelStateChange(TaskModel sender, TaskModel.TaskState state) {
            Logger.provider(ModelTask.this, "OnStateChange(" + state + ")");
        }

        @Override
        public final void onModelError(TaskModel sender, String message) {
            Logger.provider(ModelTask.this, "OnError(" + message + ")");
            for (TaskListener l : listeners) {
                l.onError(ModelTask.this);
            }
        }

        @Override
        public final void onModelFinish(TaskModel sender, boolean result) {
            Logger.provider(ModelTask.this, "OnFinish(" + result + ")");
            // finishAction runs before the flag is cleared, so listeners' onFinish still see
            // running as true.
            finishAction.run();
            ModelTask.this.running = false;
        }
    };

    private Runnable work = new Runnable() {
        @Override
        public final void run() {
            try {
                T model = ModelTask.this.model;
                Context aContext = ModelTask.this.context;
                // Resets per-run fields so a restarted task does not carry progress, cancellation
                // or an error from an earlier run.
                model.progress = 0;
                model.canceled = false;
                model.lastError = null;

                try {
                    model.updateState(TaskModel.TaskState.Starting, null);
                    model.updateState(TaskModel.TaskState.Processing, null);
                    // Locking on the model keeps process, processBundle and restoreBundle from
                    // running at the same time on one model.
                    synchronized (model) {
                        model.process(aContext);
                    }

                } catch (Exception e) {
                    // the model may throw InterruptedException without declaring it
                    if (e instanceof InterruptedException) {
                        model.updateState(TaskModel.TaskState.Canceled, null);
                        Logger.logException(model, e);
                    } else {
                        model.updateState(TaskModel.TaskState.Error, e.getMessage());
                        Logger.logException(model, e);
                    }
                }

                // Finished is posted after Canceled or Error too, so finish callbacks fire
                // whenever the earlier state updates did not throw.
                model.updateState(TaskModel.TaskState.Finished, null);
                model.temporaryData.clear();

            } catch (Exception e) {
                // Only failures outside the inner try reach here, such as from state updates or
                // clearing; they are logged and swallowed inside the runnable.
                Logger.logException(ModelTask.this, e);
            }
        }
    };

    final Runnable finishAction = new Runnable() {
        @Override
        public final void run() {
            // One isSucceeded result decides both whether complete actions run and the success
            // flag given to every listener.
            boolean res = model.isSucceeded();
            if (res) {
                for (Runnable r : completeActions) {
                    r.run();
                }
            }
            for (TaskListener l : listeners) {
                l.onFinish(ModelTask.this, res);
            }
            // Clearing future lets a later start call submit the work again.
            future = null;
        }
    };

    Future<?> future;
    /**
     * Copy-on-write lists let listeners and actions be added while callbacks iterate over them on
     * another thread.
     */
    CopyOnWriteArrayList<TaskListener> listeners = new CopyOnWriteArrayList<>();
    // run only when the model reports success
    CopyOnWriteArrayList<Runnable> completeActions = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Runnable> startActions = new CopyOnWriteArrayList<>();

    public final void execute(Bundle target) {
        T model = this.model;
        model.canceled = false;
        model.lastError = null;
        model.updateState(TaskModel.TaskState.Processing, null);
        synchronized (model) {
            model.processBundle(target);
        }
        // Unlike the work runnable, execute ends in the model's own resultState rather than
        // Finished.
        model.updateState(model.resultState, null);
        model.temporaryData.clear();
    }

    public final void addCompleteAction(Runnable action) {
        // The same Runnable instance added twice is kept once.
        completeActions.addIfAbsent(action);
    }

    public final boolean start(ExecutorService executorService) {
        // Reduces to future != null && !future.isDone(): a submitted run that is still pending or
        // running makes start return false.
        if (future != null && (future == null || !future.isDone())) {
            return false;
        }

        if (executorService != null) {
            future = executorService.submit(work);

        } else {
            // With no executor, work runs on the calling thread and start returns only after it
            // ends; future stays null.
            work.run();
        }

        return true;
    }

    public final void restore(Bundle target) {
        T model = this.model;
        synchronized (model) {
            model.restoreBundle(target);
        }
    }

    /**
     * Constructor
     */
    public ModelTask(Context context, T model) {
        this.context = context;
        this.model = model;

        TaskModel.TaskObserver taskObserver = this.observer;
        // Each ModelTask brings its own observer instance, so two tasks wrapping one model both
        // get the callbacks.
        model.observers.addIfAbsent(taskObserver);
    }

    public interface TaskListener {
        void onError(ModelTask<?> task);
        void onStart(ModelTask<?> task);
        void onFinish(ModelTask<?> task, boolean success);
    }
}
