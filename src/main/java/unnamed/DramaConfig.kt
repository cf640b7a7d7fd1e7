/*
 * Fixes the episode count at ten, returned unchanged on every call.
 */
package unnamed

object DramaConfig {
    fun getEpisodeCount(): Int = 10
}
