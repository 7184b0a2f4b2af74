package com.torteza.recommendlibrary.data.api

import com.torteza.recommendlibrary.data.protocol.BoutiqueReq
import com.torteza.recommendlibrary.jsonBean.BoutiqueJsonBean

import retrofit2.http.Body
import retrofit2.http.POST

import rx.Observable

/**
 * 描述：精品推荐
 *
 */
interface BoutiqueApi {
    /**
     * 精品推荐接口
     */
    @POST("video/index")
    fun boutiqueApi(@Body boutiqueReq: BoutiqueReq) : Observable<BoutiqueJsonBean>
}
