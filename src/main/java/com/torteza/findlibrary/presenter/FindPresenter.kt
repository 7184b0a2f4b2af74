/*
 * Requests FindCateGoryJsonBean data through a fresh FindServiceImpl and passes each emitted
 * result to the attached FindView.
 */
package com.torteza.findlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.findlibrary.bean.FindCateGoryJsonBean
import com.torteza.findlibrary.presenter.view.FindView
import com.torteza.findlibrary.service.impl.FindServiceImpl

class FindPresenter : BasePresenter<FindView>() {

    /**
     * Takes no id or page, unlike the detail requests; the base handler runs before the view
     * callback, and mView must already be set.
     */
    fun findRequestCate(unique_str: String, time_stamp: String, token: String, type: Int) {
        FindServiceImpl().findService(unique_str, time_stamp, token, type).execute(object : BaseSubscriber<FindCateGoryJsonBean>(mView) {
            override fun onNext(t: FindCateGoryJsonBean) {
                super.onNext(t)
                mView.findResult(t)
            }

        })
    }
}
