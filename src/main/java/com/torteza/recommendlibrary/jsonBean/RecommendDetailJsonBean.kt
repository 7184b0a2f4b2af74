/*
 * Pairs an integer response code with one Info value.
 */
package com.torteza.recommendlibrary.jsonBean

data class RecommendDetailJsonBean(
    val code: Int,
    val info: Info
)
