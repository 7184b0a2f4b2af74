/*
 * An immutable item record with nine non-null fields. As a data class, it gets equals, hashCode,
 * copy and toString from all of them.
 */
package com.torteza.recommendlibrary.jsonBean

data class RecommendItem(
    val id: Int,
    val title: String,
    val url: String,
    val picture: String,
    val label: String,
    val general: String,
    val standard: String,
    val high: String,
    val duration: Int
)
