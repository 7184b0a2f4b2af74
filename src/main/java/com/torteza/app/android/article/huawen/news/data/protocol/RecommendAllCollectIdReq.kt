/*
 * Request payload sent as the POST body; every field is non-null.
 */
package com.torteza.app.android.article.huawen.news.data.protocol

data class RecommendAllCollectIdReq(val unique_str: String, val time_stamp:String, val token: String , val type: Int , val user_id: Int)
