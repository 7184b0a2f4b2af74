/*
 * Callback contract through which a BaseView receives the parsed recommend list result.
 */
package com.torteza.recommendlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.recommendlibrary.jsonBean.RecommendJsonBean

interface RecommendView : BaseView{
    fun recommendResult(result : RecommendJsonBean)
}
