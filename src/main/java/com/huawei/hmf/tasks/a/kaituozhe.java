package com.huawei.hmf.tasks.a;

import java.util.concurrent.Executor;

import unnamed.CompletionHandler;
import unnamed.OnSuccessListener;
import unnamed.Task;

/**
 * Passes a successful task's result on to an {@link OnSuccessListener} through the given executor.
 */
public final class kaituozhe<TResult> implements CompletionHandler<TResult> {

    private final Object lock = new Object();

    private Executor executor;

    private OnSuccessListener<TResult> successListener;

    /**
     *
     * @param e executor that runs the listener
     * @param k listener to notify
     */
    kaituozhe(Executor e, OnSuccessListener<TResult> k) {
        this.successListener = k;
        this.executor = e;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.successListener = null;
        }
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        if (task.isSuccessful() && !task.isCanceled()) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (kaituozhe.this.lock) {
                        if (kaituozhe.this.successListener != null) {
                            kaituozhe.this.successListener.onSuccess(task.getResult());
                        }
                    }
                }
            });
        }
    }
}
