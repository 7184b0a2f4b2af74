/*
 * Declares the BaseView callback that receives a UserInfo as the login result.
 */
package com.torteza.usercenterlibrary.presenter.view

import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.usercenterlibrary.data.protocol.UserInfo

interface LoginView :BaseView{
    fun loginResult(result: UserInfo)
}
