package com.xmiles.game.commongamenew.drama.data

/**
 * One withdraw step; state 0 means it is not yet claimed.
 */
data class WithdrawItem(
    val amount: String,
    val state: Int,
    val point: Long,
    val type: Int,
    val level: Int
)
