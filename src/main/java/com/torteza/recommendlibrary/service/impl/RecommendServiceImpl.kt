/*
 * Implements RecommendService as a pure pass-through. Every method hands its arguments, in the
 * same order and unmodified, to the matching method of one RecommendRepository and returns that
 * Observable directly. It adds no threading, caching or error handling of its own, so the
 * scheduling and failure behaviour a caller sees comes from the repository. The only state is the
 * repository instance created with this object.
 */
package com.torteza.recommendlibrary.service.impl

import com.torteza.recommendlibrary.data.repository.RecommendRepository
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
import com.torteza.recommendlibrary.service.RecommendService
import rx.Observable

class RecommendServiceImpl : RecommendService {

    /**
     * Created once per RecommendServiceImpl and shared by all eleven methods, unlike
     * BoutiqueServiceImpl, which builds a fresh repository per call.
     */
    private val recommendRepository = RecommendRepository()
    override fun recommendDetailService(unique_str: String, time_stamp: String, vid: Int, token: String, type: Int): Observable<RecommendDetailJsonBean> {
        return recommendRepository.recommendDetailRepository(unique_str, time_stamp, vid, token, type)
    }

    override fun recommendDetailCorrelationService(unique_str: String, time_stamp: String, vid: Int, token: String, type: Int): Observable<RecommendDetailCorrelationJsonBean> {
        return recommendRepository.recommendDetailCorrelationRepository(unique_str, time_stamp, vid, token, type)
    }

    override fun searchService(unique_str: String, time_stamp: String, page: Int, token: String, type: Int, keyword: String): Observable<SearchJsonBean> {
        // keyword is passed through as given; this class does nothing special with an empty or
        // blank keyword.
        return recommendRepository.searchRepository(unique_str, time_stamp, page, token, type, keyword)
    }

    override fun tagVideoService(unique_str: String, time_stamp: String, page: Int, token: String, type: Int, la_id: Int): Observable<TagJsonBean> {
        // la_id goes last, after type, matching the repository's parameter order.
        return recommendRepository.tagVideoRepository(unique_str, time_stamp, page, token, type, la_id)
    }

    override fun recommendService(unique_str: String, time_stamp: String, page: Int, token: String, type: Int): Observable<RecommendJsonBean> {
        return recommendRepository.recommendRepository(unique_str, time_stamp, page, token, type)
    }

    override fun recommendCollectService(unique_str: String, time_stamp: String, token: String, type: Int, video_id: Int, user_id: Int): Observable<CollectJsonBean> {
        // token precedes type and the two ids follow; keep video_id before user_id, since both are
        // Int.
        return recommendRepository.recommendCollectRepository(unique_str, time_stamp, token, type, video_id, user_id)
    }

    override fun recommendTagService(unique_str: String, time_stamp: String, token: String, type: Int): Observable<RecommendTagJsonBean> {
        // Maps to tagRepository rather than a method named after recommendTag, so searching for
        // the service name will not find the repository side.
        return recommendRepository.tagRepository(unique_str,time_stamp,token,type)
    }

    override fun recommendItemService(unique_str: String, time_stamp: String, token: String, type: Int, id: Int, page: Int): Observable<RecommendItemJsonBean> {
        // id is passed before page, the reverse of the paged list calls, which place page right
        // after time_stamp.
        return recommendRepository.recommendItemRepository(unique_str,time_stamp,token,type,id,page)
    }

    override fun recommendLoveService(unique_str: String, time_stamp: String, token: String, type: Int): Observable<RecommendLoveJsonBean> {
        // Takes only the four shared arguments, like the banner and marquee calls below.
        return recommendRepository.recommendLoveRepository(unique_str,time_stamp,token,type)
    }

    override fun recommendBannerService(unique_str: String, time_stamp: String, token: String, type: Int): Observable<BannerJsonBean> {
        return recommendRepository.recommendBannerRepository(unique_str,time_stamp,token,type)
    }

    override fun recommendMarqueeService(unique_str: String, time_stamp: String, token: String, type: Int): Observable<MarqueeJsonBean> {
        return recommendRepository.recommendMarqueeRepository(unique_str,time_stamp,token,type)
    }
}
