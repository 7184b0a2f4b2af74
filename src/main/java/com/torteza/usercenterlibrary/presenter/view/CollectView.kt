/*
 * Declares the BaseView callback through which a CollectJsonBean result reaches the screen.
 */
package com.torteza.usercenterlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.usercenterlibrary.bean.CollectJsonBean

interface CollectView : BaseView {
    fun collectResult(result: CollectJsonBean)
}
