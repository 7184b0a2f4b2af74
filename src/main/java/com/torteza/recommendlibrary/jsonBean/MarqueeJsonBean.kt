/*
 * Pairs an integer code with a list of MarqueeItem entries.
 */
package com.torteza.recommendlibrary.jsonBean

data class MarqueeJsonBean(
    val code: Int,
    val list: List<MarqueeItem>
)
