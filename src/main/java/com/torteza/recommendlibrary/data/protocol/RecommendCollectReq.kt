package com.torteza.recommendlibrary.data.protocol

/**
 * 描述：收藏视频参数
 *
 */
data class RecommendCollectReq (
    val unique_str: String,
    val time_stamp: String,
    val token: String,
    val type: Int,
    val video_id: Int,
    val user_id: Int
)
