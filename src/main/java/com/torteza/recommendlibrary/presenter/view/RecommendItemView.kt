/*
 * Callback contract through which a BaseView receives the parsed recommend-item result.
 */
package com.torteza.recommendlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.recommendlibrary.jsonBean.RecommendItemJsonBean

interface RecommendItemView : BaseView{
    fun recommendItemResult(result : RecommendItemJsonBean)
}
