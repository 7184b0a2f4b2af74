/*
 * Pairs a status code with a single TagCate value rather than a list.
 */
package com.torteza.recommendlibrary.jsonBean

data class RecommendTagJsonBean(
    val code: Int,
    val cate: TagCate
)
