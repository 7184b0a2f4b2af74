/*
 * Pairs an integer code with a single read-only Cate value.
 */
package com.torteza.recommendlibrary.jsonBean

data class RecommendCateGoryJsonBean (
    val code:Int,
    val cate:Cate
)
