/*
 * Fetches one page of boutique content and hands the parsed BoutiqueJsonBean to the view's
 * boutiqueResult callback, using the inherited mView both to build the subscriber and to deliver
 * the result.
 */
package com.torteza.recommendlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.recommendlibrary.jsonBean.BoutiqueJsonBean
import com.torteza.recommendlibrary.presenter.view.BoutiqueView
import com.torteza.recommendlibrary.service.impl.BoutiqueServiceImpl

class BoutiquePresenter : BasePresenter<BoutiqueView>() {

    /**
     * 精品页面
     */
    fun recommend(unique_str: String, time_stamp: String, page: Int, token: String, type: Int) {
        // A new BoutiqueServiceImpl is created on each call, and all five arguments pass through
        // unchanged and in the same order.
        execute(BoutiqueServiceImpl().boutiqueService(unique_str, time_stamp, page, token, type
        ), object : BaseSubscriber<BoutiqueJsonBean>(mView
        ) {
            override fun onNext(t: BoutiqueJsonBean) {
                super.onNext(t)
                mView.boutiqueResult(t)
            }
        })
    }

}
