package com.torteza.recommendlibrary.data.protocol

/**
 * 描述：精品推荐参数
 *
 */
data class BoutiqueReq(
    val unique_str: String,
    val time_stamp: String,
    val page: Int,
    val token: String,
    val type: Int
)
