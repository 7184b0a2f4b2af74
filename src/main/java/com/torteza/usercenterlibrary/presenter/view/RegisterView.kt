/*
 * Declares the BaseView callback that receives a UserInfo as the registration result.
 */
package com.torteza.usercenterlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.usercenterlibrary.data.protocol.UserInfo

interface RegisterView : BaseView {
    fun onRegisterResult(result: UserInfo)
}
