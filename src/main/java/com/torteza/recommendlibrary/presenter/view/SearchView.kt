/*
 * Callback contract through which a BaseView receives the parsed search result.
 */
package com.torteza.recommendlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.recommendlibrary.jsonBean.SearchJsonBean

interface SearchView : BaseView{
    fun searchResult(result : SearchJsonBean)
}
