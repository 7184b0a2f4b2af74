/*
 * Packs the caller's five values into a request object and returns the endpoint's Observable,
 * leaving threading and subscription to the caller.
 */
package com.torteza.app.android.article.huawen.news.data.repository

import com.torteza.app.android.article.huawen.news.data.api.RecommendAllCollectIdApi
import com.torteza.app.android.article.huawen.news.data.protocol.RecommendAllCollectIdReq
import com.torteza.app.android.article.huawen.news.jsonbean.RecommendCollectIdJsonBean
import com.torteza.baselibrary.data.net.RetrofitFactory

import rx.Observable

class RecommendAllCollectIdRepository {
    fun recommendAllCollectIdRepository(unique_str: String, time_stamp: String, token: String, type: Int, user_id: Int)  : Observable<RecommendCollectIdJsonBean>{
        // Arguments are passed by position in constructor order, so reordering either side would
        // silently swap values of the same type.
        return   RetrofitFactory.getInstance().create(RecommendAllCollectIdApi::class.java).recommendAllCollectIdApi(RecommendAllCollectIdReq(unique_str, time_stamp, token, type, user_id))
    }
}
