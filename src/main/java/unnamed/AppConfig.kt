/*
 * Gives the default splash timeout, a fixed 5000 on every call.
 */
package unnamed

object AppConfig {
    fun getDefaultSplashTimeOut(): Long = 5000L
}
