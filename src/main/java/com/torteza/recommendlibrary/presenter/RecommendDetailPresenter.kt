/*
 * Drives a video detail screen with three independent requests: the video's details, a collect
 * action and related videos. Each method hands its service result to execute together with a
 * BaseSubscriber built around mView, then forwards the parsed bean to its own RecommendDetailView
 * callback. The three methods share one RecommendServiceImpl instance and no other state, so
 * nothing in this class fixes the order of calls.
 */
package com.torteza.recommendlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.recommendlibrary.jsonBean.CollectJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendDetailCorrelationJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendDetailJsonBean
import com.torteza.recommendlibrary.presenter.view.RecommendDetailView
import com.torteza.recommendlibrary.service.impl.RecommendServiceImpl

class RecommendDetailPresenter : BasePresenter<RecommendDetailView>() {

    /**
     * Created once with the presenter and reused by all three requests, unlike the other
     * presenters here, which build a new service on each call.
     */
    private val recommendDetailServiceImpl = RecommendServiceImpl()

    /**
     * 推荐视频详情
     */
    fun detailRecommend(unique_str: String, time_stamp: String, vid: Int, token: String, type: Int) {
        // The detail and related-video requests take the same arguments in the same order, with
        // vid naming the video.
        execute(recommendDetailServiceImpl.recommendDetailService(unique_str, time_stamp, vid, token, type
        ), object : BaseSubscriber<RecommendDetailJsonBean>(mView
        ) {
            override fun onNext(t: RecommendDetailJsonBean) {
                super.onNext(t)
                mView.recommendDetailResult(t)
            }
        })
    }

    /**
     * 收藏
     */
    fun detailRecommendCollect(
        unique_str: String,
        time_stamp: String,
        token: String,
        type: Int,
        video_id: Int,
        user_id: Int
    ) {
        // The argument order differs from the other two requests here: token and type come before
        // video_id and user_id.
        execute(
            recommendDetailServiceImpl.recommendCollectService(
                unique_str,
                time_stamp,
                token,
                type,
                video_id,
                user_id
            ), object : BaseSubscriber<CollectJsonBean>(mView
            ) {
                override fun onNext(t: CollectJsonBean) {
                    super.onNext(t)
                    // super.onNext runs first, so whatever BaseSubscriber does in onNext happens
                    // before the view sees the collect result.
                    mView.recommendDetailCollectResult(t)
                }
            })
    }

    /**
     * 相关视频详情
     */
    fun detailRecommendCorrelation(
        unique_str: String, time_stamp: String, vid: Int, token: String, type: Int
    ) {
        execute(
            recommendDetailServiceImpl.recommendDetailCorrelationService(
                unique_str, time_stamp, vid, token, type
            ), object : BaseSubscriber<RecommendDetailCorrelationJsonBean>(mView
            ) {
                override fun onNext(t: RecommendDetailCorrelationJsonBean) {
                    super.onNext(t)
                    mView.recommendDetailCorrelationResult(t)
                }
            })
    }

}
