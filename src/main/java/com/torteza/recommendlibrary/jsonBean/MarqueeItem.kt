/*
 * Holds one marquee entry: tm_id, title, link, datas and create_at.
 */
package com.torteza.recommendlibrary.jsonBean

data class MarqueeItem(
    val tm_id: Int,
    val title: String,
    val link: String,
    val datas: String,
    val create_at: Int
)
