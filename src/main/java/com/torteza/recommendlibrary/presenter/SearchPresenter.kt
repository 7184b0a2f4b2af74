/*
 * Runs a paged keyword search and passes the parsed SearchJsonBean to searchResult through mView.
 */
package com.torteza.recommendlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.recommendlibrary.jsonBean.SearchJsonBean
import com.torteza.recommendlibrary.presenter.view.SearchView
import com.torteza.recommendlibrary.service.impl.RecommendServiceImpl

class SearchPresenter : BasePresenter<SearchView>() {

    /**
     * 搜索
     */
    fun search(unique_str: String, time_stamp: String, page: Int, token: String, type: Int, keyword: String) {
        // keyword goes last and is passed as given, since nothing here trims it or checks it for
        // empty text; a new RecommendServiceImpl is made on each call.
        execute(RecommendServiceImpl().searchService(unique_str, time_stamp, page, token, type, keyword
        ), object : BaseSubscriber<SearchJsonBean>(mView
        ) {
            override fun onNext(t: SearchJsonBean) {
                super.onNext(t)
                mView.searchResult(t)
            }
        })
    }
}
