package com.huawei.hmf.tasks.a;

import java.util.concurrent.Executor;

import unnamed.CompletionHandler;
import unnamed.OnFailureListener;
import unnamed.Task;

/**
 * Passes a failed task's exception on to an {@link OnFailureListener} through the given executor.
 */
public final class yongshi<TResult> implements CompletionHandler<TResult> {
    private OnFailureListener listener;
    private final Object lock;
    private Executor executor;

    /**
     *
     * @param c executor that runs the listener
     * @param k listener to notify
     */
    yongshi(Executor c, OnFailureListener k) {
        this.lock = new Object();
        this.listener = k;
        this.executor = c;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        if (!task.isSuccessful() && !task.isCanceled()) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (yongshi.this.lock) {
                        if (yongshi.this.listener != null) {
                            yongshi.this.listener.onFailure(task.getException());
                        }
                    }
                }
            });
        }
    }
}
