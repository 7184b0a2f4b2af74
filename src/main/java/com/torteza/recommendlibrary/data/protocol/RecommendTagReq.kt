/*
 * Immutable request holder whose four fields match RecommendLoveReq in name, type and order.
 */
package com.torteza.recommendlibrary.data.protocol

data class RecommendTagReq(
    val unique_str: String,
    val time_stamp: String,
    val token: String,
    val type: Int
) {
}
