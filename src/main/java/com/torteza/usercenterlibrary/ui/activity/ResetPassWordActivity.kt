/*
 * Runs a password-reset screen where the user enters a mobile number, requests an SMS code, then
 * submits a new password together with that code. Clicks go through onClick either to getYzm or to
 * the reset branch. Each path checks the input locally, asks for READ_PHONE_STATE through
 * rxPermissions, stores a device id in BaseApplication.UNIQUE_H_ID, signs a timestamp with MD5 and
 * calls the presenter. The presenter answers through resetPassWordMessageCodeResult and
 * resetPassWordResult. A Handler message delayed by one second starts a 60-second TimeCount that
 * locks the code button, and onDestroy clears both.
 */
package com.torteza.usercenterlibrary.ui.activity

import android.Manifest
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View

import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.ext.enable
import com.torteza.baselibrary.ui.activity.BaseMvpActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.NetWorkUtils
import com.torteza.baselibrary.utils.Utils
import com.torteza.baselibrary.widgets.WidgetUtils
import com.torteza.usercenterlibrary.R
import com.torteza.usercenterlibrary.bean.ResetPwdJsonBean
import com.torteza.usercenterlibrary.presenter.ReSetPassWordPresenter
import com.torteza.usercenterlibrary.presenter.view.ReSetPassWordView

import kotlinx.android.synthetic.main.activity_reset_pass_word.*

class ResetPassWordActivity : BaseMvpActivity<ReSetPassWordPresenter>(),ReSetPassWordView,View.OnClickListener{

    // Only the three views registered in setListener send clicks here, so any other id falls
    // through and does nothing.
    override fun onClick(v: View) {
        when(v.id){
            R.id.mBackTv -> {
                finish()
            }
            R.id.yzmTv ->{
                getYzm()
            }
            R.id.mReSetPassWordBtn ->{
                    if (!NetWorkUtils.isNetWorkAvailable(BaseApplication.context)) {
                        WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"网络连接异常，请检查网络")
                    } else {
                        // The checks run in a fixed order (mobile, both password formats,
                        // equality, code) and each returns early, so only the first failing rule
                        // is shown.
                        if (!mMobileEt.text.toString().isNotEmpty() || !Utils.isMobile(mMobileEt.text.toString())) {
                            WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"手机号不合法,请重新输入!")
                            return
                        }

                        if (!mPwdEt.text.toString().isNotEmpty() || !Utils.isPassword(mPwdEt.text.toString())
                            || !mQueryPwdEt.text.toString().isNotEmpty() || !Utils.isPassword(mQueryPwdEt.text.toString())) {
                            WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"请输入6-20位英文或数字(a-z,A-Z,0-9)")
                            return
                        }
                        if (mQueryPwdEt.text.toString() != mPwdEt.text.toString()) {
                            WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"两次密码不一致,请重新输入")
                            return
                        }

                        // Only emptiness is checked here, so a code of any length is passed on to
                        // the presenter.
                        if (mEtYzm.text.toString().isEmpty()) {
                            WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"请输入4为验证码")
                            return
                        }

                        // The presenter call waits for the permission answer, which arrives
                        // asynchronously, so the statement after this block runs before the
                        // request goes out.
                        rxPermissions
                            .request(Manifest.permission.READ_PHONE_STATE)
                            .subscribe { granted ->
                                if (granted) {
                                    BaseApplication.UNIQUE_H_ID = Utils.getID(this)
                                    val timeStamp = System.currentTimeMillis().toString()
                                    // The signature is the 32-character MD5 of a query-style
                                    // string that joins the app key, the millisecond timestamp and
                                    // the device id. The same timestamp is sent alongside it.
                                    val sign = MD5.MD5_32bit("app_key=APP_KEY_PLACEHOLDER&time_stamp="
                                        + timeStamp + "&unique_str=" + BaseApplication.UNIQUE_H_ID)
                                    // The password is sent only as MD5_16bit of the typed text.
                                    // The trailing 5 is passed unchanged to the presenter.
                                    mPresenter.reSetPassWordRequest(BaseApplication.UNIQUE_H_ID!!,timeStamp,mMobileEt.text.toString(),
                                        MD5.MD5_16bit(mPwdEt.text.toString())!!,mEtYzm.text.toString(),sign,5)

                                } else { // Oups permission denied
                                    WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"未获取到电话权限")
                                    AppInfoUtils().permissionAlert("在设置-应用-华文头条-权限中开启获取手机信息权限，以正常使用华文头条各项功能", BaseApplication.context,resources,false)
                                }
                            }
                        // Runs right after subscribing, whatever the permission answer turns out
                        // to be.
                        yzmTv.text = "获取验证码"
                    }
            }

        }
    }

    /**
     * 获取验证码
     */
    private fun getYzm(){
        if (!NetWorkUtils.isNetWorkAvailable(BaseApplication.context)){
            WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"网络连接异常，请检查网络")
            return
        }
        if (mMobileEt.text.toString().isEmpty()){
            WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"请输入11位手机号!")
            return
        }
        if (!Utils.isMobile(mMobileEt.text.toString())){
            WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"手机号不合法，请重新输入!")
            return
        }

        // The countdown is scheduled and the button is made unclickable before the permission
        // answer arrives.
        yzmLoad()
        yzmTv.isClickable = false
        rxPermissions
            .request(Manifest.permission.READ_PHONE_STATE)
            .subscribe { granted ->
                if (granted) {
                    BaseApplication.UNIQUE_H_ID = Utils.getID(this)
                    val timeStamp = System.currentTimeMillis().toString()
                    val sign = MD5.MD5_32bit("app_key=APP_KEY_PLACEHOLDER&time_stamp="
                        + timeStamp + "&unique_str=" + BaseApplication.UNIQUE_H_ID)
                    // The trailing 4 and 2 are passed unchanged to the presenter, and the password
                    // is not part of this request.
                    mPresenter.reSetPassWordMessageCodeRequest(BaseApplication.UNIQUE_H_ID!!,timeStamp,mMobileEt.text.toString(),sign,4,2)

                } else { // Oups permission denied
                    WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"未获取到电话权限")
                    AppInfoUtils().permissionAlert("在设置-应用-华文头条-权限中开启获取手机信息权限，以正常使用华文头条各项功能",BaseApplication.context,resources,false)
                }
            }
        // Shown as soon as the subscription is made. A failure reply is reported separately by
        // resetPassWordMessageCodeResult.
        WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"验证码已发送请注意查收!")
    }

    override fun resetPassWordMessageCodeResult(result: ResetPwdJsonBean) {
            // A code of 1 stays silent because the sent notice has already appeared, and any other
            // code shows the server's msg.
            if (result.code !=1){
                WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),result.msg)
            }
    }
    override fun resetPassWordResult(result: ResetPwdJsonBean) {
        // A code of 1 closes the screen. Any other code shows a fixed message in place of
        // result.msg.
        if (result.code ==1){
            WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"密码修改成功!")
            finish()
        }else{
            WidgetUtils().snackUtils(findViewById(R.id.mReSetPassWordBtn),"新密码与旧密码相同,请输入新密码")
        }
    }

    // The layout must be set before initView because the synthetic view references need it.
    // mPresenter and its mView are set before the listeners so that no click reaches an unset
    // presenter.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pass_word)
        initView()
        mPresenter = ReSetPassWordPresenter()
        mPresenter.mView = this
        setListener()
    }

    // Drops the pending start message and stops the timer, so neither updates views after the
    // activity is gone.
    override fun onDestroy() {
        super.onDestroy()
        mHandlerSendMessage.removeCallbacksAndMessages(null)
        mTime?.cancel()
    }
    private fun setListener() {
        mBackTv.setOnClickListener(this)
        mReSetPassWordBtn.setOnClickListener(this)
        yzmTv.setOnClickListener(this)
    }

    private fun initView() {
        // Each call ties the button's enabled state to one edit text and reruns isBtnEnable as
        // that field changes.
        mReSetPassWordBtn.enable(mMobileEt){isBtnEnable()}
        mReSetPassWordBtn.enable(mPwdEt){isBtnEnable()}
        mReSetPassWordBtn.enable(mEtYzm){isBtnEnable()}
    }

    // Returns true only when mobile, password and code are all non-empty. For example, "abc123" as
    // password with an empty code gives false.
    private fun isBtnEnable():Boolean{
        return !(mMobileEt.text.isNullOrEmpty()||mPwdEt.text.isNullOrEmpty()||mEtYzm.text.isNullOrEmpty())
    }

    private var mTime: CountDownTimer? = null

    // The Handler is built with the activity, so it runs on the thread that created it. Message 0
    // shows the sent notice and starts a 60000 ms timer that ticks every 1000 ms; every other what
    // value is consumed and ignored.
    private val mHandlerSendMessage = Handler(Handler.Callback { msg ->
        when (msg.what) {
            0 ->{
                yzmTv.text = "短信已发送"
                mTime = TimeCount(60000,1000).start()
            }
        }
        return@Callback true
    })

    private fun yzmLoad() {
        val msg = Message.obtain()
        msg.what = 0
        // Sends what=0 after one second, and that message then starts the countdown.
        mHandlerSendMessage.sendEmptyMessageDelayed(0, 1000L)
    }

    // An inner class, so it can reach yzmTv and resources of the enclosing activity.
    inner class TimeCount : CountDownTimer {

        /**
         * @param millisInFuture 表示以毫秒为单位 倒计时的总数
         *
         * 例如 millisInFuture=1000 表示1秒
         *
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *
         * 例如: countDownInterval =1000 ; 表示每秒 调用一次 onTick()
         */
        constructor(millisInFuture: Long, countDownInterval: Long) : super(millisInFuture, countDownInterval) {    }

        /**
         * Restores the label, clickability and normal colour so a new code can be requested.
         */
        override fun onFinish() {
            yzmTv.text = "获取验证码"
            yzmTv.isClickable = true
            yzmTv.setTextColor(resources.getColor(R.color.navBottomSelectColor))
        }

        /**
         * Integer division drops the remainder, so 59500 ms left shows as "59s后重新获取".
         */
        override fun onTick(millisUntilFinished: Long) {
            yzmTv.isClickable = false
            yzmTv.text = "${millisUntilFinished/1000}s后重新获取"
            yzmTv.setTextColor(resources.getColor(R.color.industryDetailItemTextColor))
        }
    }

}
