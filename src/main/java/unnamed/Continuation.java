/*
 * Turns a finished task into a continuation result, and may throw.
 */
package unnamed;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
