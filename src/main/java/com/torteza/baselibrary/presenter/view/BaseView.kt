/*
 * BaseSubscriber calls hideLoading on completion and on error, then onError with the message.
 */
package com.torteza.baselibrary.presenter.view

/**
 * Description : Mvp 的View
 */
interface BaseView {
    fun showLoading()
    fun hideLoading()
    fun onError(text: String)
}
