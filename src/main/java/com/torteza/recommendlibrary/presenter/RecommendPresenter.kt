/*
 * Fetches one page of the recommend feed and delivers the parsed RecommendJsonBean to
 * recommendResult through mView.
 */
package com.torteza.recommendlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.recommendlibrary.jsonBean.RecommendJsonBean
import com.torteza.recommendlibrary.presenter.view.RecommendView
import com.torteza.recommendlibrary.service.impl.RecommendServiceImpl

class RecommendPresenter : BasePresenter<RecommendView>() {

    /**
     * 推荐页面
     */
    fun recommend(unique_str: String, time_stamp: String, page: Int, token: String, type: Int) {
        // Arguments pass through in the same order as BoutiquePresenter.recommend, with page
        // before token; a new RecommendServiceImpl is made on each call.
        execute(RecommendServiceImpl().recommendService(unique_str, time_stamp, page, token, type
        ), object : BaseSubscriber<RecommendJsonBean>(mView
        ) {
            override fun onNext(t: RecommendJsonBean) {
                super.onNext(t)
                mView.recommendResult(t)
            }
        })
    }

}
