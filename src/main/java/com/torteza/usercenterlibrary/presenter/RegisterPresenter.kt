/*
 * Registers a user from a phone, password, name and verification code, then hands the returned
 * UserInfo to a RegisterView. The call runs through executeNoParams with a BaseNoParamsSubscriber
 * that receives no view.
 */
package com.torteza.usercenterlibrary.presenter

import com.torteza.baselibrary.ext.executeNoParams
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseNoParamsSubscriber
import com.torteza.usercenterlibrary.data.protocol.UserInfo
import com.torteza.usercenterlibrary.presenter.view.RegisterView
import com.torteza.usercenterlibrary.service.impl.UserServiceImpl

class RegisterPresenter: BasePresenter<RegisterView>() {
    fun register(unique_str:String, time_stamp:String, phone: String,
                 password: String, name:String, code:String, token:String,
                 type:Int){
        executeNoParams(UserServiceImpl()
            .registerService(unique_str, time_stamp, phone, password, name, code, token, type),
            object : BaseNoParamsSubscriber<UserInfo>() {
                override fun onNext(t: UserInfo) {
                    // This override does not call super.onNext and goes straight to the view
                    // callback.
                    mView.onRegisterResult(t)
                }
            })
    }
}
