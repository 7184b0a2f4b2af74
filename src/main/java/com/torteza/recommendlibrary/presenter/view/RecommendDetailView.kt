/*
 * Callback contract for a view that receives three results, each through its own call: the detail,
 * the correlation list and the collect response.
 */
package com.torteza.recommendlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.recommendlibrary.jsonBean.CollectJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendDetailCorrelationJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendDetailJsonBean

interface RecommendDetailView : BaseView{
    fun recommendDetailResult(result : RecommendDetailJsonBean)
    fun recommendDetailCorrelationResult(result : RecommendDetailCorrelationJsonBean)
    fun recommendDetailCollectResult(result : CollectJsonBean)
}
