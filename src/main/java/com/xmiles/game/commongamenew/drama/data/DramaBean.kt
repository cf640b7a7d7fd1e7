/*
 * Serializable data holder for a cover image, title and index.
 */
package com.xmiles.game.commongamenew.drama.data

import java.io.Serializable

data class DramaBean(
    val coverImage: String? = null,
    val title: String? = null,
    val index: Int = 0
) : Serializable
