/*
 * Shows the user-center login screen, reachable by its ARouter path, and sends a validated mobile
 * and password login through LoginPresenter. onCreate sets the layout, creates the presenter,
 * links this activity to it as its view, then sets up the fields and click listeners. A login
 * click checks the network, the mobile number and the password in turn, asks for READ_PHONE_STATE,
 * and only when it is granted builds a signed request for the presenter. The presenter answers
 * through loginResult, which stores the user and announces the change over EventBus on success.
 */
package com.torteza.usercenterlibrary.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.ext.enable
import com.torteza.baselibrary.ui.activity.BaseMvpActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.NetWorkUtils
import com.torteza.baselibrary.utils.Utils
import com.torteza.baselibrary.widgets.WidgetUtils
import com.torteza.usercenterlibrary.R
import com.torteza.usercenterlibrary.bean.UpdateUserInfo
import com.torteza.usercenterlibrary.data.protocol.UserInfo
import com.torteza.usercenterlibrary.presenter.LoginPresenter
import com.torteza.usercenterlibrary.presenter.view.LoginView
import com.torteza.usercenterlibrary.utils.UserPrefsUtils
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

@Route(path = "/userCenter/login")
class LoginActivity : BaseMvpActivity<LoginPresenter>(), LoginView, View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The presenter must exist and hold this view before any click, because login replies
        // arrive through loginResult.
        mPresenter = LoginPresenter()
        mPresenter.mView = this
        initView()
        initData()
        setListener()
    }

    private fun setListener() {
        mRegisterTv.setOnClickListener(this)
        mForgetPwdTv.setOnClickListener(this)
        mLoginQq.setOnClickListener(this)
        mLoginWeiXin.setOnClickListener(this)
        mLoginSina.setOnClickListener(this)
        mSkipLogin.setOnClickListener(this)
        mLoginBtn.setOnClickListener(this)
    }

    private fun initData() {

    }

    private fun initView() {
        // Both fields are bound to the same isBtnEnable check, so the button's state depends on
        // both inputs, not only on the one that changed.
        mLoginBtn.enable(mMobileEt) { isBtnEnable() }
        mLoginBtn.enable(mPwdEt) { isBtnEnable() }
        // Assigning flags replaces every existing paint flag, so anti-aliasing is set again
        // together with the underline.
        mRegisterTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        mForgetPwdTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }

    private fun isBtnEnable(): Boolean {
        // True only when both fields have text, so a filled mobile with an empty password gives
        // false.
        return !(mMobileEt.text.isNullOrEmpty() || mPwdEt.text.isNullOrEmpty())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mRegisterTv -> {
                // Registering replaces this screen, which finishes instead of staying on the back
                // stack.
                startActivity<RegisterActivity>()
                this.finish()
            }

            R.id.mLoginBtn -> {
                //没网
                if (!NetWorkUtils.isNetWorkAvailable(BaseApplication.context)) {
                    WidgetUtils().snackUtils(mLoginBtn, "网络连接异常，请检查网络")
                    return
                }
                if (mMobileEt.text.toString().isEmpty() ||
                        !Utils.isMobile(mMobileEt.text.toString())) {
                    WidgetUtils().snackUtils(mLoginBtn, "手机号不合法,请重新输入!")
                    return
                }

                if (mPwdEt.text.toString().isEmpty() ||
                        !Utils.isPassword(mPwdEt.text.toString())) {
                    WidgetUtils().snackUtils(mLoginBtn, "请输入6-20位英文或数字(a-z,A-Z,0-9)")
                    return
                }

                // The permission request answers asynchronously, so the login call is made only
                // inside the granted branch.
                rxPermissions
                        .request(Manifest.permission.READ_PHONE_STATE)
                        .subscribe { granted ->
                            if (granted) {
                                // UNIQUE_H_ID is assigned here before the signature and the login
                                // call read it, which is why the later access uses !!.
                                BaseApplication.UNIQUE_H_ID=Utils.getID(this)
                                val timeStamp = System.currentTimeMillis()

                                // The 32-character MD5 covers the app key, this timestamp and the
                                // id; the same timeStamp is later sent as a string, so the signed
                                // and sent values match.
                                val sign = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=$timeStamp&unique_str=${BaseApplication.UNIQUE_H_ID}")

                                // The password is sent as its MD5_16bit hash, not as typed text.
                                mPresenter.login(BaseApplication.UNIQUE_H_ID!!, timeStamp.toString(),
                                        mMobileEt.text.toString(), "", MD5.MD5_16bit(mPwdEt.text.toString())!!, sign, 2)

                            } else {
                                WidgetUtils().snackUtils(mLoginBtn, "未获取到电话权限")
                                AppInfoUtils().permissionAlert("在设置-应用-华文头条-权限中开启获取手机信息权限，以正常使用华文头条各项功能", BaseApplication.context, resources, false)
                            }
                        }
            }
            R.id.mForgetPwdTv -> {
                startActivity<ResetPassWordActivity>()
            }
            R.id.mLoginQq -> {
                Toast.makeText(this, "该功能在下一个版本实现", Toast.LENGTH_SHORT).show()
            }
            R.id.mLoginWeiXin -> {
                Toast.makeText(this, "该功能在下一个版本实现", Toast.LENGTH_SHORT).show()
            }
            R.id.mLoginSina -> {
                Toast.makeText(this, "该功能在下一个版本实现", Toast.LENGTH_SHORT).show()
            }
            R.id.mSkipLogin -> {
                // Skipping only closes this screen; nothing is stored.
                finish()
            }
        }
    }


    /**
     * Only code 1 stores the user info, posts a sticky UpdateUserInfo that later EventBus
     * subscribers still receive, and finishes. The server message is shown for every result.
     */
    override fun loginResult(result: UserInfo) {
        if (result.code == 1) {
            UserPrefsUtils.putUserInfo(result.info)
            EventBus.getDefault().postSticky(UpdateUserInfo(result.info.name, result.info.face, true, false))
            this.finish()
        }
        WidgetUtils().snackUtils(mLoginBtn, result.msg)
    }


    /**
     * Only delegates to the superclass; this screen adds no result handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
