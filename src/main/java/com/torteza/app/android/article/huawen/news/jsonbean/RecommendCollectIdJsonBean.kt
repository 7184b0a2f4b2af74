/*
 * Parsed reply of the endpoint: an integer code and a list of integers.
 */
package com.torteza.app.android.article.huawen.news.jsonbean

data class RecommendCollectIdJsonBean(val code : Int , val data : List<Int>)
