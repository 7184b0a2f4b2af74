/*
 * Callback contract for a view fed by four independent results (category tags, love list, banner
 * and marquee), each arriving through its own method, so no arrival order is fixed here.
 */
package com.torteza.recommendlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.recommendlibrary.jsonBean.BannerJsonBean
import com.torteza.recommendlibrary.jsonBean.MarqueeJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendLoveJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendTagJsonBean

interface RecommendLoveView :BaseView{
    fun recommendCategoryResult(result : RecommendTagJsonBean)
    fun recommendLoveResult(result : RecommendLoveJsonBean)
    fun recommendBannerResult(result : BannerJsonBean)
    fun recommendMarqueeResult(result: MarqueeJsonBean)
}
