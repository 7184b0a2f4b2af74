/*
 * Immutable data class carrying four request values, with no page field, unlike RecommendReq.
 */
package com.torteza.recommendlibrary.data.protocol

data class RecommendLoveReq(
    val unique_str: String,
    val time_stamp: String,
    val token: String,
    val type: Int
) {
}
