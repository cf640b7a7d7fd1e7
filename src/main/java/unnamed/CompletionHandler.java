package unnamed;

/**
 * Receives a task's completion; after {@link #cancel()} it passes nothing on.
 */
public interface CompletionHandler<TResult> {
    void onComplete(Task<TResult> task);

    void cancel();
}
