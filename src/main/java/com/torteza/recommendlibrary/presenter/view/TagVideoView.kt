/*
 * Callback contract through which a BaseView receives the parsed tag video result.
 */
package com.torteza.recommendlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.recommendlibrary.jsonBean.TagJsonBean

interface TagVideoView : BaseView{
    fun tagVideoResult(result : TagJsonBean)
}
