/*
 * Immutable request data shaped like RecommendLoveReq, plus an Int page between time_stamp and
 * token.
 */
package com.torteza.recommendlibrary.data.protocol

data class RecommendReq(
    val unique_str: String,
    val time_stamp: String,
    val page: Int,
    val token: String,
    val type: Int
) {
}
