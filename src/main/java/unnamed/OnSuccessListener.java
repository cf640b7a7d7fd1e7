/*
 * Callback handed a successful task's result, even when added late.
 */
package unnamed;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
