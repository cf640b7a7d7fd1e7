package com.xmiles.game.commongamenew.drama.data

/**
 * One watched or collected episode.
 */
data class DramaRecordItem(
    val coverImage: String? = null,
    val title: String? = null,
    val index: Int = 0
)
