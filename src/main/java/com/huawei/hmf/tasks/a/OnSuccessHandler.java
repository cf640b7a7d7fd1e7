/*
 * Relays a successful task's result to a listener through a chosen executor, and cancel() detaches
 * the listener under the same lock that the queued runnable checks.
 */
package com.huawei.hmf.tasks.a;

import java.util.concurrent.Executor;

import unnamed.CompletionHandler;
import unnamed.OnSuccessListener;
import unnamed.Task;

/**
 * Passes a successful task's result on to an {@link OnSuccessListener} through the given executor.
 */
public final class OnSuccessHandler<TResult> implements CompletionHandler<TResult> {

    /**
     * Guards successListener between cancel() on one thread and the runnable on the executor's
     * thread. The listener call runs while the lock is held, so cancel() waits for a callback
     * already in progress to finish.
     */
    private final Object lock = new Object();

    private Executor executor;

    private OnSuccessListener<TResult> successListener;

    /**
     *
     * @param executor executor that runs the listener
     * @param listener listener to notify
     */
    OnSuccessHandler(Executor executor, OnSuccessListener<TResult> listener) {
        this.successListener = listener;
        this.executor = executor;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.successListener = null;
        }
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        // Only successful, non-canceled completions queue work on the executor.
        if (task.isSuccessful() && !task.isCanceled()) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (OnSuccessHandler.this.lock) {
                        if (OnSuccessHandler.this.successListener != null) {
                            OnSuccessHandler.this.successListener.onSuccess(task.getResult());
                        }
                    }
                }
            });
        }
    }
}
