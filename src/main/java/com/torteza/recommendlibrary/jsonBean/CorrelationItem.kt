package com.torteza.recommendlibrary.jsonBean

/**
 * 相关推荐
 */
data class CorrelationItem(
    val id: Int,
    val title: String,
    val picture: String,
    val general: String
)
