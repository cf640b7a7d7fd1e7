/*
 * Callback given the exception a task failed with, never on cancel.
 */
package unnamed;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
