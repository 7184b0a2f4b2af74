/*
 * Declares two BaseView callbacks, both carrying a ResetPwdJsonBean: one for the password reset
 * itself and one for the message-code request.
 */
package com.torteza.usercenterlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.usercenterlibrary.bean.ResetPwdJsonBean

interface ReSetPassWordView : BaseView {
    fun resetPassWordResult(result: ResetPwdJsonBean)
    fun resetPassWordMessageCodeResult(result: ResetPwdJsonBean)
}
