/*
 * Callback FindPresenter uses to deliver a FindCateGoryJsonBean result to its view.
 */
package com.torteza.findlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.findlibrary.bean.FindCateGoryJsonBean

interface FindView : BaseView {
    fun findResult(result: FindCateGoryJsonBean)
}
