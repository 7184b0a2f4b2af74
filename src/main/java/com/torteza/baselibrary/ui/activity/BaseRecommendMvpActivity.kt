/*
 * Gives BaseRecommendActivity a presenter slot and BaseView callbacks: loading hooks do nothing,
 * and errors show as a short toast.
 */
package com.torteza.baselibrary.ui.activity

import android.widget.Toast
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.presenter.view.BaseView

/**
 * Description : Mvp的Activity
 */
open class BaseRecommendMvpActivity<T: BasePresenter<*>>:BaseRecommendActivity(), BaseView {
    /**
     * Not assigned in this class; reading it before a subclass sets it throws.
     */
    lateinit var mPresenter:T
    override fun showLoading() = Unit

    override fun hideLoading() = Unit

    override fun onError(text: String) {
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show()
    }
}
