package com.torteza.recommendlibrary.data.protocol

/**
 * 描述：视频详情参数
 *
 */
data class RecommendDetailReq (
    val unique_str: String,
    val time_stamp: String,
    val vid: Int,
    val token: String,
    val type: Int
)
