/*
 * Groups one page of TagItem entries with code, total, pageSize and totalPage counts.
 */
package com.torteza.recommendlibrary.jsonBean

data class TagJsonBean(
    val code: Int,
    val total: Int,
    val pageSize: Int,
    val totalPage: Int,
    val list: List<TagItem>
)
