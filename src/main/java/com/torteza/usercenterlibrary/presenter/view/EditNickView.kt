/*
 * Declares the BaseView callback that receives an EditNickJsonBean as its result.
 */
package com.torteza.usercenterlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.usercenterlibrary.bean.EditNickJsonBean

interface EditNickView :BaseView{
    fun editNickResult(result: EditNickJsonBean)
}
