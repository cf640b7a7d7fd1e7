/*
 * Relays a task's cancellation to a listener through a chosen executor, and lets the listener be
 * detached before or while the relay is queued. cancel() clears the listener under the same lock
 * that the queued runnable takes. Once cancel() returns, a runnable that runs later finds null and
 * does nothing.
 */
package com.huawei.hmf.tasks.a;

import java.util.concurrent.Executor;

import unnamed.CompletionHandler;
import unnamed.OnCanceledListener;
import unnamed.Task;

/**
 * Passes a task's cancellation on to an {@link OnCanceledListener} through the given executor.
 */
public final class OnCanceledHandler<TResult> implements CompletionHandler<TResult> {

    private final Object lock;

    private Executor executor;

    private OnCanceledListener cancelListener;

    /**
     *
     * @param executor executor that runs the listener
     * @param listener listener to notify
     */
    OnCanceledHandler(Executor executor, OnCanceledListener listener) {
        this.lock = new Object();
        this.cancelListener = listener;
        this.executor = executor;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.cancelListener = null;
        }
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        // Successful and failed completions are ignored, so nothing is queued on the executor for
        // them.
        if (task.isCanceled()) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (OnCanceledHandler.this.lock) {
                        if (OnCanceledHandler.this.cancelListener != null) {
                            OnCanceledHandler.this.cancelListener.onCanceled();
                        }
                    }
                }
            });
        }
    }
}
