package unnamed

import android.util.Log

/**
 * Writes the app's reports and log lines to the log.
 */
object LogReporter {
    private const val TAG = "LogReporter"

    fun report(msg: String, source: String) {
        Log.i(TAG, "$source: $msg")
    }

    fun addLog(tag: String, top: String, bottom: String) {
        Log.i(TAG, "$tag: $top | $bottom")
    }
}
