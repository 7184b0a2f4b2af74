/*
 * Loads one page of a first-level recommend list, chosen by id and page, and passes the parsed
 * RecommendItemJsonBean to recommendItemResult through the inherited mView.
 */
package com.torteza.recommendlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.recommendlibrary.jsonBean.RecommendItemJsonBean
import com.torteza.recommendlibrary.presenter.view.RecommendItemView
import com.torteza.recommendlibrary.service.impl.RecommendServiceImpl

class RecommendItemPresenter : BasePresenter<RecommendItemView>() {

    /**
     * 推荐 一级页面
     */
    fun recommendItemRequestList(unique_str: String, time_stamp: String, token: String, type: Int, id: Int, page: Int) {
        // Here page is the last argument, after id, while the recommend and search requests take
        // page third.
        execute(RecommendServiceImpl().recommendItemService(unique_str, time_stamp, token, type, id, page
        ), object : BaseSubscriber<RecommendItemJsonBean>(mView
        ) {
            override fun onNext(t: RecommendItemJsonBean) {
                super.onNext(t)
                mView.recommendItemResult(t)
            }
        })
    }
}
