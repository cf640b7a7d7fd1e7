/*
 * Relays a task's failure to a listener through a chosen executor; cancel() drops the listener
 * under the shared lock, so a runnable that runs afterwards skips the call.
 */
package com.huawei.hmf.tasks.a;

import java.util.concurrent.Executor;

import unnamed.CompletionHandler;
import unnamed.OnFailureListener;
import unnamed.Task;

/**
 * Passes a failed task's exception on to an {@link OnFailureListener} through the given executor.
 */
public final class OnFailureHandler<TResult> implements CompletionHandler<TResult> {
    private OnFailureListener listener;
    private final Object lock;
    private Executor executor;

    /**
     *
     * @param executor executor that runs the listener
     * @param listener listener to notify
     */
    OnFailureHandler(Executor executor, OnFailureListener listener) {
        this.lock = new Object();
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        // A task counts as failed only when it is neither successful nor canceled, so a canceled
        // task goes to cancellation listeners, not here.
        if (!task.isSuccessful() && !task.isCanceled()) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (OnFailureHandler.this.lock) {
                        if (OnFailureHandler.this.listener != null) {
                            // The exception is read from the task when the runnable runs, not when
                            // it is queued.
                            OnFailureHandler.this.listener.onFailure(task.getException());
                        }
                    }
                }
            });
        }
    }
}
