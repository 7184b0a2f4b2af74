package com.torteza.recommendlibrary.data.protocol

/**
 * 描述：视频详情相关推荐参数
 *
 */
data class RecommendDetailCorrelationReq (
    val unique_str: String,
    val time_stamp: String,
    val vid: Int,
    val token: String,
    val type: Int
)
