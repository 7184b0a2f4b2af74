/*
 * Retrofit endpoint: the request object is serialized as the POST body, and the reply is parsed
 * and emitted through an RxJava Observable.
 */
package com.torteza.app.android.article.huawen.news.data.api

import com.torteza.app.android.article.huawen.news.data.protocol.RecommendAllCollectIdReq
import com.torteza.app.android.article.huawen.news.jsonbean.RecommendCollectIdJsonBean

import retrofit2.http.Body
import retrofit2.http.POST

import rx.Observable

interface RecommendAllCollectIdApi {
    @POST("user/collid")
    fun recommendAllCollectIdApi(@Body recommendAllCollectIdReq: RecommendAllCollectIdReq): Observable<RecommendCollectIdJsonBean>
}
