package com.torteza.recommendlibrary.jsonBean

/**
 * 定制推荐，实体类
 */
data class RecommendItemJsonBean(
    val code: Int,
    val total: Int,
    val pageSize: Int,
    val totalPage: Int,
    val list: List<RecommendItemDetail>
)
