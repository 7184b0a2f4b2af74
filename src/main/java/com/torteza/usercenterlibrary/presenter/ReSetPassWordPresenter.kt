/*
 * Drives the forgot-password flow for a ReSetPassWordView. One request asks for a verification
 * code for a phone, and the other submits the phone, the new password and that code. Both requests
 * go through one shared UserServiceImpl and run via execute with a BaseSubscriber bound to mView.
 * Each reports its ResetPwdJsonBean to its own view callback. The presenter does not enforce that
 * the code request comes first.
 */
package com.torteza.usercenterlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.usercenterlibrary.bean.ResetPwdJsonBean
import com.torteza.usercenterlibrary.presenter.view.ReSetPassWordView
import com.torteza.usercenterlibrary.service.impl.UserServiceImpl

/**
 * 忘记密码
 */
class ReSetPassWordPresenter : BasePresenter<ReSetPassWordView>() {
    /**
     * Created once with the presenter and shared by both requests, whereas the other presenters
     * build a new UserServiceImpl for each call.
     */
    private val userServiceImpl = UserServiceImpl()

    // 忘记密码接口
    fun reSetPassWordRequest(
        unique_str: String,
        time_stamp: String,
        phone: String,
        password: String,
        code: String,
        token: String,
        type: Int
        ) {
            // code is a String, matching the repository's reset request. The subscriber is given
            // mView, and the view is called after the base onNext.
            execute(
                userServiceImpl.reSetPassWordService(
                    unique_str,
                    time_stamp,
                    phone,
                    password,
                    code,
                    token,
                    type
                ) , object : BaseSubscriber<ResetPwdJsonBean>(mView) {
                    override fun onNext(t: ResetPwdJsonBean) {
                        super.onNext(t)
                        mView.resetPassWordResult(t)
                    }
                }
            )
    }

    // 重置密码获取验证码接口

    fun reSetPassWordMessageCodeRequest(
        unique_str: String,
        time_stamp: String,
        phone: String,
        token: String,
        type: Int,
        attr: Int
    ) {
        execute(
            userServiceImpl.reSetPasswordMessageCodeService(
                unique_str,
                time_stamp,
                phone,
                token,
                type,
                attr
            ), object : BaseSubscriber<ResetPwdJsonBean>(mView) {
                override fun onNext(t: ResetPwdJsonBean) {
                    super.onNext(t)
                    // Both steps emit the same bean type, so only this callback tells the view
                    // that the code-request step answered.
                    mView.resetPassWordMessageCodeResult(t)
                }
            }
        )
    }
}
