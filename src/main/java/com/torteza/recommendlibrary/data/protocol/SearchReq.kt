/*
 * Request data like RecommendReq, with a keyword string added after type as the final parameter.
 */
package com.torteza.recommendlibrary.data.protocol

data class SearchReq(
    val unique_str: String,
    val time_stamp: String,
    val page: Int,
    val token: String,
    val type: Int,
    val keyword: String
)
