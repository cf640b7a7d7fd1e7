/*
 * Maps a success result to the next task; skipped after failure or cancel.
 */
package unnamed;

public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
