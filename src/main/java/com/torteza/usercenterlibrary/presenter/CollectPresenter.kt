/*
 * Loads one page of a user's collected items for a CollectView. collectInfo gets the Observable
 * from a new UserServiceImpl and runs it with execute and a BaseSubscriber bound to mView, then
 * hands each CollectJsonBean to the view.
 */
package com.torteza.usercenterlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.usercenterlibrary.bean.CollectJsonBean
import com.torteza.usercenterlibrary.presenter.view.CollectView
import com.torteza.usercenterlibrary.service.impl.UserServiceImpl

class CollectPresenter : BasePresenter<CollectView>() {
    fun collectInfo(unique_str: String,
                    time_stamp: String,
                    user_id: String,
                    token: String,
                    type: Int,
                    page: Int) {
        execute(UserServiceImpl()
            .collectService(unique_str, time_stamp, user_id, token, type, page),object : BaseSubscriber<CollectJsonBean>(mView){
            // super.onNext runs before the view's collectResult callback.
            override fun onNext(t: CollectJsonBean) {
                super.onNext(t)
                mView.collectResult(t)
            }
        })
    }
}
