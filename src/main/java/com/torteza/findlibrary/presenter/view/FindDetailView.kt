/*
 * Callback contract through which both detail presenters deliver a FindDetailJsonBean result.
 */
package com.torteza.findlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.findlibrary.bean.FindDetailJsonBean

interface FindDetailView : BaseView {
    fun findResult(result: FindDetailJsonBean)
}
