/*
 * Holds search results: the hit list, total counts, the maximum score as a Double, and a status
 * code.
 */
package com.torteza.recommendlibrary.jsonBean

data class SearchJsonBean(
    val total: Int,
    val max_score: Double,
    val hits: List<Hit>,
    val code: Int,
    val totalPage: Int
)
