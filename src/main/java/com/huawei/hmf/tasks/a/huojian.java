package com.huawei.hmf.tasks.a;

import java.util.concurrent.Executor;

import unnamed.CompletionHandler;
import unnamed.OnCanceledListener;
import unnamed.Task;

/**
 * Passes a task's cancellation on to an {@link OnCanceledListener} through the given executor.
 */
public final class huojian<TResult> implements CompletionHandler<TResult> {

    private final Object lock;

    private Executor executor;

    private OnCanceledListener cancelListener;

    /**
     *
     * @param e executor that runs the listener
     * @param l listener to notify
     */
    huojian(Executor e, OnCanceledListener l) {
        this.lock = new Object();
        this.cancelListener = l;
        this.executor = e;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.cancelListener = null;
        }
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        if (task.isCanceled()) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (huojian.this.lock) {
                        if (huojian.this.cancelListener != null) {
                            huojian.this.cancelListener.onCanceled();
                        }
                    }
                }
            });
        }
    }
}
