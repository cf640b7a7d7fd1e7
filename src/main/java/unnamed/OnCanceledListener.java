/*
 * Callback a task runs when it ends canceled, with no argument.
 */
package unnamed;

public interface OnCanceledListener {
    void onCanceled();
}
