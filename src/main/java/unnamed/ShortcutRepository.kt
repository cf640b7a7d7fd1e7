package unnamed

import com.together.qssb.R

/**
 * The items that a shortcut notification can offer.
 */
object ShortcutRepository {
    class ShortcutItem(val title: String, val resources: Int)

    fun getShortcuts(): List<ShortcutItem> = listOf(
        ShortcutItem("Continue watching", R.mipmap.tag_recently_jcjx),
        ShortcutItem("Popular dramas", R.mipmap.tag_recently_rmtj)
    )
}
