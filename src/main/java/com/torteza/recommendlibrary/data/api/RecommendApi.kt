package com.torteza.recommendlibrary.data.api

import com.torteza.recommendlibrary.data.protocol.RecommendCollectReq
import com.torteza.recommendlibrary.data.protocol.RecommendDetailCorrelationReq
import com.torteza.recommendlibrary.data.protocol.RecommendDetailReq
import com.torteza.recommendlibrary.data.protocol.RecommendItemReq
import com.torteza.recommendlibrary.data.protocol.RecommendLoveReq
import com.torteza.recommendlibrary.data.protocol.RecommendReq
import com.torteza.recommendlibrary.data.protocol.RecommendTagReq
import com.torteza.recommendlibrary.data.protocol.SearchReq
import com.torteza.recommendlibrary.data.protocol.TagVideoReq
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

import retrofit2.http.Body
import retrofit2.http.POST

import rx.Observable

/**
 * 描述：推荐
 *
 */
interface RecommendApi {
    /**
     * 推荐接口
     */
    @POST("video/index")
    fun recommendApi(@Body recommendReq: RecommendReq) : Observable<RecommendJsonBean>
    /**
     * 公告
     */
    @POST("index/getmsg")
    fun recommendMarqueeApi(@Body recommendLoveReq: RecommendLoveReq) : Observable<MarqueeJsonBean>
    /**
     * 我可能喜欢接口
     */
    @POST("video/guess")
    fun recommendLoveApi(@Body recommendLoveReq: RecommendLoveReq) : Observable<RecommendLoveJsonBean>
    /**
     * 广告
     */
    @POST("gg/index")
    fun recommendBannerApi(@Body recommendLoveReq: RecommendLoveReq) : Observable<BannerJsonBean>
    /**
     * 获取行业接口
     */
    @POST("vocation/gethy")
    fun recommendTagApi(@Body recommendTagReq: RecommendTagReq) : Observable<RecommendTagJsonBean>
    /**
     * 行业公用列表
     */
    @POST("vocation/index")
    fun recommendItemDetailApi(@Body recommendItemReq: RecommendItemReq) : Observable<RecommendItemJsonBean>
    /**
     * 收藏视频
     */
    @POST("video/collect")
    fun recommendCollectApi(@Body recommendCollectReq: RecommendCollectReq) : Observable<CollectJsonBean>
    /**
     * 视频详情接口
     */
    @POST("video/info")
    fun recommendDetailApi(@Body recommendDetailReq: RecommendDetailReq) : Observable<RecommendDetailJsonBean>
    /**
     * 视频详情相关推荐接口
     */
    @POST("video/correlation")
    fun recommendDetailCorrelationApi(@Body recommendDetailCorrelationReq: RecommendDetailCorrelationReq) : Observable<RecommendDetailCorrelationJsonBean>
    /**
     * 视频标签接口
     */
    @POST("video/labelv")
    fun tagVideoApi(@Body tagVideoReq: TagVideoReq) : Observable<TagJsonBean>
    /**
     * 搜索接口
     */
    @POST("search")
    fun searchApi(@Body searchReq: SearchReq) : Observable<SearchJsonBean>
}
