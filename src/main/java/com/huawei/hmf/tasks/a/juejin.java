package com.huawei.hmf.tasks.a;

import java.util.concurrent.Executor;

import unnamed.CompletionHandler;
import unnamed.OnCompleteListener;
import unnamed.Task;

/**
 * Passes a task's completion on to an {@link OnCompleteListener} through the given executor.
 */
public final class juejin<TResult> implements CompletionHandler<TResult> {

    private OnCompleteListener<TResult> listener;

    private final Object lock;

    Executor executor;

    /**
     *
     * @param cover executor that runs the listener
     * @param k listener to notify
     */
    juejin(Executor cover, OnCompleteListener<TResult> k) {
        this.lock = new Object();
        this.listener = k;
        this.executor = cover;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }

    @Override
    public final void onComplete(final Task<TResult> kid) {
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (juejin.this.lock) {
                    if (juejin.this.listener != null) {
                        juejin.this.listener.onComplete(kid);
                    }
                }
            }
        });
    }
}
