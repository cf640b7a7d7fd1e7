/*
 * Process-wide switch; while true, DramaWidgetHelper.refresh does nothing.
 */
package unnamed

object FlagStore {
    var enabled: Boolean = false
}
