/*
 * Feeds a recommend screen from four independent requests: a you-may-like list, banner items,
 * marquee items and tag-based categories. Each method builds a new RecommendServiceImpl, passes
 * its result to execute with a BaseSubscriber tied to mView, and forwards the bean to a separate
 * RecommendLoveView callback. All four take the same unique_str, time_stamp, token and type
 * arguments and share no state in this class.
 */
package com.torteza.recommendlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.recommendlibrary.jsonBean.BannerJsonBean
import com.torteza.recommendlibrary.jsonBean.MarqueeJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendLoveJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendTagJsonBean
import com.torteza.recommendlibrary.presenter.view.RecommendLoveView
import com.torteza.recommendlibrary.service.impl.RecommendServiceImpl

class RecommendLovePresenter : BasePresenter<RecommendLoveView>() {

    /**
     * 您可能喜欢
     */
    fun recommendLove(unique_str: String, time_stamp: String, token: String, type: Int) {
        // These methods start requests; results arrive later through the matching
        // RecommendLoveView callbacks.
        execute(RecommendServiceImpl().recommendLoveService(unique_str, time_stamp, token, type
        ), object : BaseSubscriber<RecommendLoveJsonBean>(mView
        ) {
            override fun onNext(t: RecommendLoveJsonBean) {
                // In every handler here, super.onNext is called before the view callback, so
                // BaseSubscriber's onNext work happens before the view update.
                super.onNext(t)
                mView.recommendLoveResult(t)
            }
        })
    }

    /**
     * banner
     */
    fun recommendBanner(unique_str: String, time_stamp: String, token: String, type: Int) {
        execute(RecommendServiceImpl().recommendBannerService(unique_str, time_stamp, token, type
        ), object : BaseSubscriber<BannerJsonBean>(mView
        ) {
            override fun onNext(t: BannerJsonBean) {
                super.onNext(t)
                mView.recommendBannerResult(t)
            }
        })
    }

    /**
     * 跑马灯
     */
    fun recommendMarquee(unique_str: String, time_stamp: String, token: String, type: Int) {
        execute(RecommendServiceImpl().recommendMarqueeService(unique_str, time_stamp, token, type
        ), object : BaseSubscriber<MarqueeJsonBean>(mView
        ) {
            override fun onNext(t: MarqueeJsonBean) {
                super.onNext(t)
                mView.recommendMarqueeResult(t)
            }
        })
    }

    /**
     * 根据标签首页返回分类信息
     */
    fun findRequestCate(unique_str: String, time_stamp: String, token: String, type: Int) {
        // This is the same recommendTagService request as RecommendTagPresenter.findRequestCate,
        // but the result goes to recommendCategoryResult instead of recommendTagResult.
        execute(RecommendServiceImpl().recommendTagService(unique_str, time_stamp, token, type
        ), object : BaseSubscriber<RecommendTagJsonBean>(mView
        ) {
            override fun onNext(t: RecommendTagJsonBean) {
                super.onNext(t)
                mView.recommendCategoryResult(t)
            }
        })
    }
}
