/*
 * Holds one page of recommendations: a status code, a datetime, paging counts and the
 * RecommendItem entries.
 */
package com.torteza.recommendlibrary.jsonBean

data class RecommendJsonBean(
    val code: Int,
    val datetime: Int,
    val total: Int,
    val totalPage: Int,
    val list: List<RecommendItem>
)
