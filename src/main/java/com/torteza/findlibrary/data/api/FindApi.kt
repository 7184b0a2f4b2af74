/*
 * Declares the Retrofit endpoints for the find feature, each POSTing its request object as the
 * body. The first three return RxJava Observables parsed into bean types, while prizeDetailApi
 * returns a raw Call that the caller must execute or enqueue and parse itself.
 */
package com.torteza.findlibrary.data.api

import com.torteza.findlibrary.bean.FindCateGoryJsonBean
import com.torteza.findlibrary.bean.FindDetailJsonBean
import com.torteza.findlibrary.data.protocol.FindDetailReq
import com.torteza.findlibrary.data.protocol.FindReq
import com.torteza.findlibrary.data.protocol.PrizeDetailReq
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import rx.Observable

interface FindApi {
    @POST("video/getcate")
    fun findApi(
        @Body findReq: FindReq
    ):Observable<FindCateGoryJsonBean>

    /**
     * Shares its request and response types with brandDetailApi; only the path differs.
     */
    @POST("vocation/index")
    fun findDetailApi(
        @Body findDetailReq: FindDetailReq
    ):Observable<FindDetailJsonBean>

    @POST("brand/index")
    fun brandDetailApi(
        @Body findDetailReq: FindDetailReq
    ):Observable<FindDetailJsonBean>

    @POST("awards/index2")
    fun prizeDetailApi(
        @Body prizeDetailReq: PrizeDetailReq
    ):Call<ResponseBody>
}
