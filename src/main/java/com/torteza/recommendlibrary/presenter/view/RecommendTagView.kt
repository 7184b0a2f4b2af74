/*
 * Callback contract through which a BaseView receives the parsed recommend tag result.
 */
package com.torteza.recommendlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.recommendlibrary.jsonBean.RecommendTagJsonBean

interface RecommendTagView : BaseView{
    fun recommendTagResult(result : RecommendTagJsonBean)
}
