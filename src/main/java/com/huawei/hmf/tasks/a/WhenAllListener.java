/*
 * Counts the completions of a fixed number of tasks. When the count reaches expectedCount it
 * completes the shared source: failed if any task failed, else canceled if any was canceled, else
 * successful with null. All three callbacks take the same lock, so counts coming from different
 * threads are not lost.
 */
package com.huawei.hmf.tasks.a;

import java.util.concurrent.ExecutionException;

import unnamed.OnCanceledListener;
import unnamed.OnFailureListener;
import unnamed.OnSuccessListener;

/**
 * Counts completed tasks and completes the source once all expected tasks are done.
 */
final class WhenAllListener<TResult> implements OnCanceledListener, OnFailureListener, OnSuccessListener<TResult> {

    private boolean cancelled;

    private int completedCount;

    private final int expectedCount;

    private Exception failure;

    private final Object lock = new Object();

    private final TaskImpl<Void> source;

    /**
     *
     * @param expectedCount number of tasks to wait for
     * @param allTasksSource task completed once all tasks are done
     */
    WhenAllListener(int expectedCount, TaskImpl<Void> allTasksSource) {
        this.expectedCount = expectedCount;
        this.source = allTasksSource;
    }

    /**
     * Runs under lock. The source ignores repeated setter calls, so callbacks beyond expectedCount
     * change nothing.
     */
    private void checkCompletion() {
        if (this.completedCount >= this.expectedCount) {
            if (this.failure != null) {
                this.source.setException(new ExecutionException("a task failed", this.failure));
            } else if (this.cancelled) {
                this.source.setCanceled();
            } else {
                this.source.setResult(null);
            }
        }
    }

    @Override
    public final void onFailure(Exception e) {
        synchronized (this.lock) {
            this.completedCount++;
            // A later failure overwrites an earlier one: if failures arrive from tasks A and then
            // C, C's exception is the reported cause.
            this.failure = e;
            checkCompletion();
        }
    }

    @Override
    public final void onCanceled() {
        synchronized (this.lock) {
            this.completedCount++;
            this.cancelled = true;
            checkCompletion();
        }
    }

    @Override
    public final void onSuccess(TResult result) {
        synchronized (this.lock) {
            this.completedCount++;
            checkCompletion();
        }
    }
}
