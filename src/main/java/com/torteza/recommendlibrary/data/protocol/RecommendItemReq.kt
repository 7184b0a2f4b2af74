package com.torteza.recommendlibrary.data.protocol

/**
 * 描述：行业公用列表参数
 *
 */
data class RecommendItemReq (
    val unique_str: String,
    val time_stamp: String,
    val token: String,
    val type: Int,
    val id: Int,
    val page: Int
)
