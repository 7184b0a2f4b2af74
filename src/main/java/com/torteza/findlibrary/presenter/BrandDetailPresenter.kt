/*
 * Fetches brand detail data through a fresh FindServiceImpl and passes each FindDetailJsonBean it
 * emits to the attached FindDetailView.
 */
package com.torteza.findlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.findlibrary.bean.FindDetailJsonBean
import com.torteza.findlibrary.presenter.view.FindDetailView
import com.torteza.findlibrary.service.impl.FindServiceImpl

class BrandDetailPresenter : BasePresenter<FindDetailView>() {

    /**
     * Forwards all six arguments unchanged; mView must be set before calling, since the subscriber
     * and the result callback both use it.
     */
    fun brandRequestList(unique_str: String, time_stamp: String, token: String, type: Int, id: Int, page: Int) {
        FindServiceImpl().brandDetailService(unique_str, time_stamp, token, type, id, page).execute(object : BaseSubscriber<FindDetailJsonBean>(mView) {
            override fun onNext(t: FindDetailJsonBean) {
                super.onNext(t)
                mView.findResult(t)
            }

        })
    }
}
