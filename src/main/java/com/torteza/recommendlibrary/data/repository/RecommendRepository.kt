/*
 * Wraps each endpoint of RecommendApi in one method: it packs the arguments into a request object
 * and returns the API's Observable unchanged. Every method takes the same path: get the
 * RetrofitFactory instance, create a RecommendApi implementation, build the matching Req, and call
 * one API method. The class holds no state, so its methods can be called in any order. No
 * scheduler, retry or error handling is applied here; that is left to whoever subscribes. Most
 * requests share unique_str, time_stamp, token and type, and some add a page, a video id or a tag
 * id.
 */
package com.torteza.recommendlibrary.data.repository

import com.torteza.baselibrary.data.net.RetrofitFactory
import com.torteza.recommendlibrary.data.api.RecommendApi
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
import rx.Observable

/**
 * describe 首页数据仓库类，获取数据
 */
class RecommendRepository {
    /**
     * 获取首页数据
     * @param unique_str 设备唯一标识
     * @param time_stamp 时间戳
     * @param page 需要加载的页数
     * @param token 权限
     * @param type 类型 为平台的ID
     */
    fun recommendRepository(
        unique_str: String,
        time_stamp: String,
        page: Int,
        token: String,
        type: Int
    ): Observable<RecommendJsonBean>
    {
        // The arguments go into RecommendReq by position in the declared order, with page third.
        // create runs again on every call, because this class caches nothing.
        return RetrofitFactory.getInstance().create(RecommendApi::class.java)
            .recommendApi(RecommendReq(unique_str, time_stamp, page, token, type))
    }

    /**
     * 获取详情页数据
     * @param unique_str 设备唯一标识
     * @param time_stamp 时间戳
     * @param vid 视频id
     * @param token 权限
     * @param type 类型 为平台的ID
     *
     */
    fun recommendDetailRepository(
        unique_str: String,
        time_stamp: String,
        vid: Int,
        token: String,
        type: Int
    ): Observable<RecommendDetailJsonBean>{
        // This has the same shape as the home request, but the third slot is the video id.
        // RecommendDetailReq receives vid where RecommendReq receives page.
        return RetrofitFactory.getInstance().create(RecommendApi::class.java)
            .recommendDetailApi(RecommendDetailReq(unique_str, time_stamp, vid, token, type))
    }
    /**
     * 获取详情页关联视频数据
     * @param unique_str 设备唯一标识
     * @param time_stamp 时间戳
     * @param vid 视频id
     * @param token 权限
     * @param type 类型 为平台的ID
     *
     */
    fun recommendDetailCorrelationRepository(
        unique_str: String,
        time_stamp: String,
        vid: Int,
        token: String,
        type: Int
    ): Observable<RecommendDetailCorrelationJsonBean>{
        // This takes exactly the detail request's arguments and differs only in request type and
        // API method, so one set of values can drive both calls.
        return RetrofitFactory.getInstance().create(RecommendApi::class.java)
            .recommendDetailCorrelationApi(RecommendDetailCorrelationReq(unique_str, time_stamp, vid, token, type))
    }

    /**
     * 收藏
     */
    fun recommendCollectRepository(
        unique_str: String,
        time_stamp: String,
        token: String,
        type: Int,
        video_id: Int,
        user_id:Int
    ): Observable<CollectJsonBean>{
        // Here token and type come before the ids, and RecommendCollectReq is filled in this same
        // order. video_id and user_id are both Int, so swapping them still compiles but sends them
        // reversed.
        return RetrofitFactory.getInstance().create(RecommendApi::class.java)
            .recommendCollectApi(RecommendCollectReq(unique_str, time_stamp, token, type, video_id, user_id))
    }

    /**
     * 视频搜索
     */
    fun searchRepository(
        unique_str: String,
        time_stamp: String,
        page: Int,
        token: String,
        type: Int,
        keyword:String
    ): Observable<SearchJsonBean> {
        // keyword is added last to SearchReq, after the five home-page fields. Nothing here trims
        // or checks it, so an empty keyword is sent as it is.
        return RetrofitFactory.getInstance().create(RecommendApi::class.java)
            .searchApi(SearchReq(unique_str, time_stamp, page, token, type,keyword))
    }

    /**
     * 获取标签ID对应的视频数据
     */
    fun tagVideoRepository(
        unique_str: String,
        time_stamp: String,
        page: Int,
        token: String,
        type: Int,
        la_id:Int
    ): Observable<TagJsonBean> {
        // la_id is passed last to TagVideoReq, and page keeps the third position it has in the
        // home request.
        return RetrofitFactory.getInstance().create(RecommendApi::class.java)
            .tagVideoApi(TagVideoReq(unique_str, time_stamp, page, token, type,la_id))
    }

    /**
     * 获取所有标签
     */
    fun tagRepository(
        unique_str: String,
        time_stamp: String,
        token: String,
        type: Int
    ): Observable<RecommendTagJsonBean>{
        // This takes no page argument, so any paging of the tag list is not controlled from this
        // method.
        return RetrofitFactory.getInstance().create(RecommendApi::class.java)
            .recommendTagApi(RecommendTagReq(unique_str, time_stamp, token, type))
    }

    /**
     * 基础专题详情页数据请求
     */
    fun recommendItemRepository(
        unique_str: String,
        time_stamp: String,
        token: String,
        type: Int,
        id: Int,
        page: Int
    ): Observable<RecommendItemJsonBean>{
        // Here page is the last argument, after id, while recommendRepository takes it third.
        // Callers passing arguments by position must follow this order.
        return RetrofitFactory.getInstance().create(RecommendApi::class.java)
            .recommendItemDetailApi(RecommendItemReq(unique_str, time_stamp, token, type, id,page))
    }

    /**
     * 请求recommendLove数据
     */
    fun recommendLoveRepository(
        unique_str: String,
        time_stamp: String,
        token: String,
        type: Int
    ): Observable<RecommendLoveJsonBean>{
        // This sends only the four common fields. RecommendLoveReq is the smallest request shape
        // and is reused by the banner and marquee methods below.
        return RetrofitFactory.getInstance().create(RecommendApi::class.java)
            .recommendLoveApi(RecommendLoveReq(unique_str, time_stamp, token, type))
    }

    /**
     * 请求recommendBanner数据
     */
    fun recommendBannerRepository(
        unique_str: String,
        time_stamp: String,
        token: String,
        type: Int
    ): Observable<BannerJsonBean>{
        // This also builds a RecommendLoveReq, so the banner payload matches the love request.
        // Only the API method and the BannerJsonBean result differ.
        return RetrofitFactory.getInstance().create(RecommendApi::class.java)
            .recommendBannerApi(RecommendLoveReq(unique_str, time_stamp, token, type))
    }

    /**
     * 请求recommendMarquee数据
     */
    fun recommendMarqueeRepository(
        unique_str: String,
        time_stamp: String,
        token: String,
        type: Int
    ): Observable<MarqueeJsonBean>{
        // This sends the same RecommendLoveReq payload, so changing RecommendLoveReq's fields
        // changes all three of these requests at once.
        return RetrofitFactory.getInstance().create(RecommendApi::class.java)
            .recommendMarqueeApi(RecommendLoveReq(unique_str, time_stamp, token, type))
    }
}
