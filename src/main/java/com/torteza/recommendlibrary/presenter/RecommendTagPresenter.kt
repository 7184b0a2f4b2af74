/*
 * Requests tag-based category info and hands the RecommendTagJsonBean to recommendTagResult
 * through the inherited mView.
 */
package com.torteza.recommendlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.recommendlibrary.jsonBean.RecommendTagJsonBean
import com.torteza.recommendlibrary.presenter.view.RecommendTagView
import com.torteza.recommendlibrary.service.impl.RecommendServiceImpl

class RecommendTagPresenter : BasePresenter<RecommendTagView>() {

    /**
     * 根据标签首页返回分类信息
     */
    fun findRequestCate(unique_str: String, time_stamp: String, token: String, type: Int) {
        // This uses the same recommendTagService request as
        // RecommendLovePresenter.findRequestCate; only the view callback that gets the result
        // differs.
        execute(RecommendServiceImpl().recommendTagService(unique_str, time_stamp, token, type
        ), object : BaseSubscriber<RecommendTagJsonBean>(mView
        ) {
            override fun onNext(t: RecommendTagJsonBean) {
                super.onNext(t)
                // super.onNext runs before the view is given the result.
                mView.recommendTagResult(t)
            }
        })
    }
}
