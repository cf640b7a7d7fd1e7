/*
 * Holds a task's single outcome (a result, an exception or cancellation) and delivers it to
 * completion handlers; chained tasks are built on those handlers. Each listener method wraps its
 * listener in one of the On*Handler classes and passes it to addListener, which queues it or, if
 * the task is already complete, calls it at once. Each setter records the outcome once under lock,
 * wakes waiters on the lock and runs dispatchListeners. Continuations create a new TaskImpl and
 * complete it from handlers attached to this task, and overloads without an executor use the
 * direct executor.
 */
package com.huawei.hmf.tasks.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import unnamed.Continuation;
import unnamed.CompletionHandler;
import unnamed.OnCanceledListener;
import unnamed.OnCompleteListener;
import unnamed.OnFailureListener;
import unnamed.OnSuccessListener;
import unnamed.SuccessContinuation;
import unnamed.Task;
import unnamed.TaskExecutors;

/**
 * Task implementation that stores its outcome and notifies registered handlers on completion.
 */
public final class TaskImpl<TResult> extends Task<TResult> {

    /**
     * Set by whichever setter runs first; every later setter call returns without effect.
     */
    private boolean completed;

    /**
     * volatile so that isCanceled can read it without taking lock; isSuccessful calls isCanceled
     * while already holding lock.
     */
    private volatile boolean canceled;

    private final Object lock = new Object();

    private TResult result;

    /**
     * Handlers waiting for completion; set to null after dispatch. addListener never reaches it
     * after that, because isComplete is already true under the same lock.
     */
    private List<CompletionHandler<TResult>> listeners = new ArrayList<>();

    /**
     * Null unless the task failed; a canceled task keeps both result and exception null.
     */
    private Exception exception;

    /**
     * The completion check and the add happen under lock. A handler for an already complete task
     * is called after lock is released, on the caller's thread, and the handler's own executor
     * then decides where the listener runs.
     */
    private Task<TResult> addListener(CompletionHandler<TResult> completionHandler) {
        boolean complete = false;
        synchronized (this.lock) {
            if (!isComplete()) {
                this.listeners.add(completionHandler);
            } else {
                complete = true;
            }
        }
        // Already complete: notify the handler at once
        if (complete) {
            completionHandler.onComplete(this);
        }
        return this;
    }

    /**
     * Runs while the setter still holds lock, so handlers are called on the completing thread, and
     * a direct-executor listener also runs under lock.
     */
    private void dispatchListeners() {
        synchronized (this.lock) {
            RuntimeException failure = null;
            // With handlers A, B and C where B and C throw, C is still called and B's exception is
            // the one kept; a checked exception is wrapped in RuntimeException first.
            for (CompletionHandler<TResult> listener : this.listeners) {
                try {
                    listener.onComplete(this);
                } catch (RuntimeException ex) {
                    if (failure == null) {
                        failure = ex;
                    }
                } catch (Exception ex) {
                    if (failure == null) {
                        failure = new RuntimeException(ex);
                    }
                }
            }
            // The list is released even when a handler threw, because the rethrow comes only after
            // this step.
            this.listeners = null;
            // Every listener has been told; the first listener's failure still reaches the completer
            if (failure != null) {
                throw failure;
            }
        }
    }

    @Override
    public final boolean isComplete() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    /**
     * False while incomplete, after cancellation, or once an exception was set; a completed task
     * whose result is null still counts as successful.
     */
    @Override
    public final boolean isSuccessful() {
        synchronized (this.lock) {
            return this.completed && !isCanceled() && this.exception == null;
        }
    }

    @Override
    public final Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addOnSuccessListener(TaskExecutors.directExecutor(), listener);
    }

    @Override
    public final <TContinuationResult> Task<TContinuationResult> onSuccessTask(SuccessContinuation<TResult, TContinuationResult> successContinuation) {
        return onSuccessTask(TaskExecutors.directExecutor(), successContinuation);
    }

    /**
     * The returned task mirrors this one: it fails with the same exception, it is canceled on
     * cancellation, and on success it follows the task that the continuation returns. The failure
     * and cancel relays use the direct executor whatever executor is passed; only the continuation
     * runs on the given one.
     */
    @Override
    public final <TContinuationResult> Task<TContinuationResult> onSuccessTask(Executor executor, final SuccessContinuation<TResult, TContinuationResult> continuation) {
        final TaskImpl<TContinuationResult> result = new TaskImpl<>();
        addOnSuccessListener(executor, new OnSuccessListener<TResult>() {
            @Override
            public final void onSuccess(TResult res) {
                Task<TContinuationResult> continuationResult;
                try {
                    // A throwing continuation or a null return fails the result at once instead of
                    // leaving it incomplete.
                    continuationResult = continuation.then(res);
                } catch (Exception e) {
                    result.setException(e);
                    return;
                }
                if (continuationResult == null) {
                    result.setException(new NullPointerException("SuccessContinuation returned null"));
                } else {
                    // The inner task's outcome is copied over in the order success, cancellation,
                    // failure, so a canceled inner task cancels the result rather than failing it.
                    continuationResult.addOnCompleteListener(new OnCompleteListener<TContinuationResult>() {
                        @Override
                        public final void onComplete(Task<TContinuationResult> task) {
                            if (task.isSuccessful()) {
                                result.setResult(task.getResult());
                            } else if (task.isCanceled()) {
                                result.setCanceled();
                            } else {
                                result.setException(task.getException());
                            }
                        }
                    });
                }
            }
        });
        addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception exception) {
                result.setException(exception);
            }
        });
        addOnCanceledListener(new OnCanceledListener() {
            @Override
            public final void onCanceled() {
                result.setCanceled();
            }
        });
        return result;
    }

    /**
     * The three setters share one pattern: return if already complete, record the outcome, wake
     * threads waiting on lock, then dispatch. Because dispatch runs inside synchronized, a
     * handler's exception propagates out of the setter after the outcome is stored. Passing null
     * leaves exception null, so the task then reads as successful with a null result.
     */
    public final void setException(Exception exception) {
        synchronized (this.lock) {
            if (this.completed) {
                return;
            }
            this.completed = true;
            this.exception = exception;
            // Threads woken here resume only after this method leaves synchronized, which is after
            // every handler has run.
            this.lock.notifyAll();
            dispatchListeners();
        }
    }

    public final void setResult(TResult result) {
        synchronized (this.lock) {
            if (this.completed) {
                return;
            }
            this.completed = true;
            this.result = result;
            this.lock.notifyAll();
            dispatchListeners();
        }
    }

    @Override
    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    /**
     * Unlike the other setters, it reports whether this call was the one that completed the task.
     */
    public final boolean setCanceled() {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.canceled = true;
            this.lock.notifyAll();
            dispatchListeners();
            return true;
        }
    }

    @Override
    public final boolean isCanceled() {
        return this.canceled;
    }

    @Override
    public final Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return addOnCanceledListener(TaskExecutors.directExecutor(), listener);
    }

    /**
     * The activity-bound overloads use the direct executor and bind the handler before adding it.
     * If the activity stops first, the handler's listener is cleared and the queued handler later
     * does nothing. If the task is already complete, the listener runs at once.
     */
    @Override
    public final Task<TResult> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
        OnCanceledHandler<TResult> cancelForwarder = new OnCanceledHandler<>(TaskExecutors.directExecutor(), listener);
        LifecycleBinder.cancelOnStop(activity, cancelForwarder);
        return addListener(cancelForwarder);
    }

    @Override
    public final Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        OnCompleteHandler<TResult> completeForwarder = new OnCompleteHandler<>(TaskExecutors.directExecutor(), listener);
        LifecycleBinder.cancelOnStop(activity, completeForwarder);
        return addListener(completeForwarder);
    }

    @Override
    public final Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return addListener(new OnFailureHandler<>(executor, listener));
    }

    /**
     * An exception of type cls is rethrown as is. Any other exception, or any exception when cls
     * is null, is wrapped in RuntimeException. For example, with cls IOException and a stored
     * FileNotFoundException, the FileNotFoundException itself is thrown. Otherwise the stored
     * result is returned, which is null for a canceled task or one not yet completed.
     */
    @Override
    public final <E extends Throwable> TResult getResult(Class<E> cls) throws E {
        synchronized (this.lock) {
            if (cls != null) {
                if (cls.isInstance(this.exception)) {
                    throw cls.cast(this.exception);
                }
            }
            if (this.exception != null) {
                throw new RuntimeException(this.exception);
            }
            return this.result;
        }
    }

    @Override
    public final Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        OnFailureHandler<TResult> failureForwarder = new OnFailureHandler<>(TaskExecutors.directExecutor(), listener);
        LifecycleBinder.cancelOnStop(activity, failureForwarder);
        return addListener(failureForwarder);
    }

    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation) {
        return continueWithTask(TaskExecutors.directExecutor(), continuation);
    }

    @Override
    public final Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.directExecutor(), listener);
    }

    @Override
    public final Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return addListener(new OnCanceledHandler<>(executor, listener));
    }

    @Override
    public final Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        return addListener(new OnSuccessHandler<>(executor, listener));
    }

    /**
     * The continuation runs for success and failure alike and receives this task, so it must check
     * the outcome itself. Only cancellation skips it and cancels the result. Its return value, or
     * the exception it throws, completes the returned task.
     */
    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWith(Executor executor, final Continuation<TResult, TContinuationResult> continuation) {
        final TaskImpl<TContinuationResult> result = new TaskImpl<>();
        addOnCompleteListener(executor, new OnCompleteListener<TResult>() {
            @Override
            public final void onComplete(Task<TResult> task) {
                if (task.isCanceled()) {
                    result.setCanceled();
                } else {
                    try {
                        result.setResult(continuation.then(task));
                    } catch (Exception e) {
                        result.setException(e);
                    }
                }
            }
        });
        return result;
    }

    @Override
    public final Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.directExecutor(), listener);
    }

    /**
     * Behaves like getResult(Class) with no exception type to rethrow unwrapped.
     */
    @Override
    public final TResult getResult() {
        synchronized (this.lock) {
            if (this.exception != null) {
                throw new RuntimeException(this.exception);
            }
            return this.result;
        }
    }

    @Override
    public final Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<TResult> listener) {
        OnSuccessHandler<TResult> successForwarder = new OnSuccessHandler<>(TaskExecutors.directExecutor(), listener);
        LifecycleBinder.cancelOnStop(activity, successForwarder);
        return addListener(successForwarder);
    }

    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        return continueWith(TaskExecutors.directExecutor(), continuation);
    }

    /**
     * Unlike continueWith, the continuation also runs for a canceled task. It returns a task whose
     * outcome the result then copies, in the same way as onSuccessTask.
     */
    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(Executor executor, final Continuation<TResult, Task<TContinuationResult>> continuation) {
        final TaskImpl<TContinuationResult> result = new TaskImpl<>();
        addOnCompleteListener(executor, new OnCompleteListener<TResult>() {
            @Override
            public final void onComplete(Task<TResult> task) {
                Task<TContinuationResult> continuationResult;
                try {
                    continuationResult = continuation.then(task);
                } catch (Exception e) {
                    result.setException(e);
                    return;
                }
                // A null task would leave the result incomplete, so the result fails with a
                // NullPointerException instead.
                if (continuationResult == null) {
                    result.setException(new NullPointerException("Continuation returned null"));
                } else {
                    continuationResult.addOnCompleteListener(new OnCompleteListener<TContinuationResult>() {
                        @Override
                        public final void onComplete(Task<TContinuationResult> task) {
                            if (task.isSuccessful()) {
                                result.setResult(task.getResult());
                            } else if (task.isCanceled()) {
                                result.setCanceled();
                            } else {
                                result.setException(task.getException());
                            }
                        }
                    });
                }
            }
        });
        return result;
    }

    @Override
    public final Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        return addListener(new OnCompleteHandler<>(executor, listener));
    }
}
