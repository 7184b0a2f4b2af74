package com.torteza.recommendlibrary.jsonBean

/**
 *描述：
 * 相关的推荐
 */
data class RecommendDetailCorrelationJsonBean(
    val code: Int,
    val list: List<CorrelationItem>
)
