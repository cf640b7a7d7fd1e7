package com.huawei.hmf.tasks.a;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import unnamed.Continuation;
import unnamed.OnCanceledListener;
import unnamed.OnFailureListener;
import unnamed.OnSuccessListener;
import unnamed.Task;
import unnamed.TaskCompletionSource;
import unnamed.TaskExecutors;

/**
 * Helpers for creating, combining and awaiting tasks.
 */
public final class TaskUtils {

    /**
     * Returns a task that completes once all the given tasks have completed.
     */
    public static Task<Void> whenAll(final Collection<? extends Task<?>> tasks) {
        if (tasks.isEmpty()) {
            return forResult(null);
        }
        for (Task<?> task : tasks) {
            Objects.requireNonNull(task, "task can not is null");
        }
        final TaskImpl<Void> allTasksSource = new TaskImpl<Void>();
        final WhenAllListener barrier = new WhenAllListener(tasks.size(), allTasksSource);
        for (Task<?> task : tasks) {
            task.addOnSuccessListener(TaskExecutors.backgroundExecutor(), barrier);
            task.addOnFailureListener(TaskExecutors.backgroundExecutor(), barrier);
            task.addOnCanceledListener(TaskExecutors.backgroundExecutor(), barrier);
        }
        return allTasksSource;
    }

    /**
     * Throws an {@link IllegalStateException} when called on the main thread.
     */
    public static void assertNotMainThread(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(msg);
        }
    }

    public final <TResult> Task<TResult> callAsync(Executor executor, final Callable<TResult> task) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<TResult>();
        try {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        source.setResult(task.call());
                    } catch (Exception e) {
                        source.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /**
     * Returns the result of a successful task, otherwise throws its exception wrapped.
     */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        } else {
            throw new ExecutionException(task.getException());
        }
    }

    /**
     * Returns a task that yields the given tasks once all of them have completed.
     */
    public static Task<List<Task<?>>> whenAllTasks(final Collection<? extends Task<?>> tasks) {
        return whenAll(tasks).continueWith(new Continuation<Void, List<Task<?>>>() {
            @Override
            public final List<Task<?>> then(Task<Void> task) throws Exception {
                List<Task<?>> list = new ArrayList<>(tasks.size());
                list.addAll(tasks);
                return list;
            }
        });
    }

    /**
     * Returns a task already completed with the given result.
     */
    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /**
     * Counts down its latch once the task it listens to has completed in any way.
     */
    public static final class LatchListener<TResult> implements OnCanceledListener, OnFailureListener, OnSuccessListener<TResult> {

        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public final void onFailure(Exception exception) {
            this.latch.countDown();
        }

        @Override
        public final void onCanceled() {
            this.latch.countDown();
        }

        @Override
        public final void onSuccess(TResult result) {
            this.latch.countDown();
        }
    }

    /**
     * Returns a task that yields the results of the given tasks once all of them have completed.
     */
    public static <TResult> Task<List<TResult>> whenAllResult(final Collection<? extends Task<?>> tasks) {
        return whenAll(tasks).continueWith(new Continuation<Void, List<TResult>>() {
            @Override
            public final List<TResult> then(Task<Void> task) throws Exception {
                List<TResult> results = new ArrayList<>();
                for (Task<TResult> task2 : (Collection<Task<TResult>>) tasks) {
                    results.add(task2.getResult());
                }
                return results;
            }
        });
    }
}
