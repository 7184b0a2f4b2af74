package com.torteza.baselibrary.rx

import com.torteza.baselibrary.presenter.view.BaseView
import rx.Subscriber

/**
 * Ends the view's loading and hands an error's message to the view.
 */
open class BaseSubscriber<T>(private val baseView: BaseView) : Subscriber<T>() {
    override fun onCompleted() {
        baseView.hideLoading()
    }

    override fun onError(e: Throwable) {
        baseView.hideLoading()
        baseView.onError(e.message ?: "网络请求失败")
    }

    override fun onNext(t: T) {}
}
