/*
 * Callback contract through which a BaseView receives the parsed boutique list result.
 */
package com.torteza.recommendlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.recommendlibrary.jsonBean.BoutiqueJsonBean

interface BoutiqueView : BaseView{
    fun boutiqueResult(result : BoutiqueJsonBean)
}
