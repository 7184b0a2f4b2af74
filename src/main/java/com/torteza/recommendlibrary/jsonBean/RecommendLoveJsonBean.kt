/*
 * Pairs a status code with a list of RecommendLoveData records.
 */
package com.torteza.recommendlibrary.jsonBean

data class RecommendLoveJsonBean(
    val code: Int,
    val data: List<RecommendLoveData>
)
