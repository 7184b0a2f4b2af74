/*
 * Sends a nickname change, with a file string, for a user and reports the EditNickJsonBean to an
 * EditNickView. Each call builds a new UserServiceImpl and passes its Observable to execute with a
 * BaseSubscriber bound to mView.
 */
package com.torteza.usercenterlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.usercenterlibrary.bean.EditNickJsonBean
import com.torteza.usercenterlibrary.presenter.view.EditNickView
import com.torteza.usercenterlibrary.service.impl.UserServiceImpl

class EditNickPresenter : BasePresenter<EditNickView>() {
    fun editNick(unique_str: String,
                 time_stamp: String,
                 user_id: String,
                 name: String,
                 file: String,
                 token: String,
                 type: Int) {
        execute(UserServiceImpl()
            .editNickService(unique_str, time_stamp, user_id, name, file, token, type),object : BaseSubscriber<EditNickJsonBean>(mView){
            override fun onNext(t: EditNickJsonBean) {
                super.onNext(t)
                // Runs after the base onNext, once for each emitted bean.
                mView.editNickResult(t)
            }
        })
    }
}
