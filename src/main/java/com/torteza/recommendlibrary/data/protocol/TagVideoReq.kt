/*
 * Request data like RecommendReq, with an extra Int la_id placed last, so positional calls must
 * pass it sixth.
 */
package com.torteza.recommendlibrary.data.protocol

data class TagVideoReq(
        val unique_str: String,
        val time_stamp: String,
        val page: Int,
        val token: String,
        val type: Int,
        val la_id: Int
)
