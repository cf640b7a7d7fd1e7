/*
 * Each of the four methods writes one info line under one shared tag, prefixed record, trace,
 * state or event, then the name and the value; nothing is kept.
 */
package unnamed

import android.util.Log

/**
 * Writes the app's statistics to the log.
 */
object StatsReporter {
    private const val TAG = "StatsReporter"

    fun record(event: String, value: String) {
        Log.i(TAG, "record $event: $value")
    }

    fun trace(event: String, value: String) {
        Log.i(TAG, "trace $event: $value")
    }

    fun reportState(state: String, value: String) {
        Log.i(TAG, "state $state: $value")
    }

    fun reportEvent(event: String, value: String) {
        Log.i(TAG, "event $event: $value")
    }
}
