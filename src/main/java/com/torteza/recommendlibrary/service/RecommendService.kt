/*
 * Declares every request the recommend module makes, each returning an RxJava Observable of its
 * parsed bean. All take unique_str and time_stamp first and also carry token and type. Some calls
 * add a page, video, tag or keyword argument. RecommendServiceImpl is the shown implementation and
 * forwards each call unchanged.
 */
package com.torteza.recommendlibrary.service

import com.torteza.recommendlibrary.jsonBean.BannerJsonBean
import com.torteza.recommendlibrary.jsonBean.CollectJsonBean
import com.torteza.recommendlibrary.jsonBean.MarqueeJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendDetailCorrelationJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendDetailJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendItemJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendLoveJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendTagJsonBean
import com.torteza.recommendlibrary.jsonBean.SearchJsonBean
import com.torteza.recommendlibrary.jsonBean.TagJsonBean
import rx.Observable

interface RecommendService {

    /**
     * vid selects the video; the detail and correlation calls take identical arguments, so the
     * same values can be passed to both.
     */
    fun recommendDetailService(unique_str : String,time_stamp : String,vid : Int, token: String, type: Int) : Observable<RecommendDetailJsonBean>
    fun recommendDetailCorrelationService(unique_str : String,time_stamp : String,vid : Int, token: String, type: Int) : Observable<RecommendDetailCorrelationJsonBean>
    fun searchService(unique_str : String,time_stamp : String,page : Int, token: String, type: Int, keyword : String) : Observable<SearchJsonBean>
    fun tagVideoService(unique_str : String,time_stamp : String,page : Int, token: String, type: Int, la_id : Int) : Observable<TagJsonBean>
    fun recommendService(unique_str : String,time_stamp : String,page : Int, token: String, type: Int ) : Observable<RecommendJsonBean>
    /**
     * video_id and user_id are both Int and come last, so swapping them still compiles.
     */
    fun recommendCollectService(unique_str : String,time_stamp : String,token: String, type: Int ,video_id : Int ,user_id : Int) : Observable<CollectJsonBean>

    fun recommendTagService(unique_str : String,time_stamp : String,token: String, type: Int) : Observable<RecommendTagJsonBean>
    /**
     * Unlike searchService and recommendService, page comes last here, after id; both are Int, so
     * the order must be kept by hand.
     */
    fun recommendItemService(unique_str : String,time_stamp : String,token: String, type: Int,id : Int,page : Int) : Observable<RecommendItemJsonBean>
    fun recommendLoveService(unique_str : String,time_stamp : String,token: String, type: Int) : Observable<RecommendLoveJsonBean>
    fun recommendBannerService(unique_str : String,time_stamp : String,token: String, type: Int) : Observable<BannerJsonBean>
    fun recommendMarqueeService(unique_str : String,time_stamp : String,token: String, type: Int) : Observable<MarqueeJsonBean>

}
