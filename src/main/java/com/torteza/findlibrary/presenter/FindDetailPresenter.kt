/*
 * Fetches find detail data through a fresh FindServiceImpl and passes each FindDetailJsonBean it
 * emits to the attached FindDetailView.
 */
package com.torteza.findlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.findlibrary.bean.FindDetailJsonBean
import com.torteza.findlibrary.presenter.view.FindDetailView
import com.torteza.findlibrary.service.impl.FindServiceImpl

class FindDetailPresenter : BasePresenter<FindDetailView>() {

    /**
     * Same flow as the brand detail request but through findDetailService; mView must be set
     * first, as the subscriber and the callback both read it.
     */
    fun findRequestList(unique_str: String, time_stamp: String, token: String, type: Int, id: Int, page: Int) {
        FindServiceImpl().findDetailService(unique_str, time_stamp, token, type, id, page).execute(object : BaseSubscriber<FindDetailJsonBean>(mView) {
            override fun onNext(t: FindDetailJsonBean) {
                super.onNext(t)
                mView.findResult(t)
            }

        })
    }
}
