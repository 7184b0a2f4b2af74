/*
 * Logs a user in and passes the returned UserInfo to a LoginView. Unlike the collect and nickname
 * presenters, it uses executeNoParams with a BaseNoParamsSubscriber built without mView. The
 * loginResult call in onNext is therefore the subscriber's only link to the view.
 */
package com.torteza.usercenterlibrary.presenter

import com.torteza.baselibrary.ext.executeNoParams
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseNoParamsSubscriber
import com.torteza.usercenterlibrary.data.protocol.UserInfo
import com.torteza.usercenterlibrary.presenter.view.LoginView
import com.torteza.usercenterlibrary.service.impl.UserServiceImpl

class LoginPresenter :BasePresenter<LoginView>(){
    fun login(
        unique_str: String,
        time_stamp: String,
        phone: String,
        email: String,
        pw: String,
        token: String,
        type: Int
    ) {
        executeNoParams(UserServiceImpl()
        .loginService(unique_str,time_stamp,phone,email,pw,token,type),
            object: BaseNoParamsSubscriber<UserInfo>() {
                override fun onNext(t: UserInfo) {
                    super.onNext(t)
                    mView.loginResult(t)
                }
            })
    }

}
