/*
 * Adds an MVP presenter slot and BaseView callbacks to BaseActivity: the loading hooks do nothing
 * and errors appear as a short toast.
 */
package com.torteza.baselibrary.ui.activity

import android.widget.Toast
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.presenter.view.BaseView

/**
 * Description : Mvp 的Activity
 */
open class BaseMvpActivity<T: BasePresenter<*>>:BaseActivity(), BaseView {
    /**
     * Never assigned here; a subclass must set it before use.
     */
    lateinit var mPresenter:T
    override fun showLoading() = Unit

    override fun hideLoading() = Unit

    override fun onError(text: String) {
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show()
    }
}
