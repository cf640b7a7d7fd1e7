package com.huawei.hmf.tasks.a;

import java.util.concurrent.Executor;

import unnamed.CompletionHandler;
import unnamed.OnCompleteListener;
import unnamed.Task;

/**
 * Passes a task's completion on to an {@link OnCompleteListener} through the given executor.
 */
public final class OnCompleteHandler<TResult> implements CompletionHandler<TResult> {

    private OnCompleteListener<TResult> listener;

    private final Object lock;

    Executor executor;

    /**
     *
     * @param executor executor that runs the listener
     * @param listener listener to notify
     */
    OnCompleteHandler(Executor executor, OnCompleteListener<TResult> listener) {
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
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (OnCompleteHandler.this.lock) {
                    if (OnCompleteHandler.this.listener != null) {
                        OnCompleteHandler.this.listener.onComplete(task);
                    }
                }
            }
        });
    }
}
