/*
 * Runs a phone-number registration screen. Four text fields control the register button. A
 * verification-code label asks the server for an SMS code and shows a 60-second countdown. The
 * register button checks the input and passes a signed request to RegisterPresenter, which answers
 * through onRegisterResult. Both network paths first ask for READ_PHONE_STATE through
 * rxPermissions, store a device id in BaseApplication.UNIQUE_H_ID, and sign the request with a
 * 32-bit MD5 of the key, the current timestamp and that id. The countdown starts from a Handler
 * message, so mTime must already be built in onCreate before any click.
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
import com.torteza.baselibrary.ext.executeNoParams
import com.torteza.baselibrary.rx.BaseNoParamsSubscriber
import com.torteza.baselibrary.ui.activity.BaseMvpActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.NetWorkUtils
import com.torteza.baselibrary.utils.Utils
import com.torteza.baselibrary.widgets.WidgetUtils
import com.torteza.usercenterlibrary.R
import com.torteza.usercenterlibrary.bean.RegisterCodeJsonBean
import com.torteza.usercenterlibrary.bean.UpdateUserInfo
import com.torteza.usercenterlibrary.data.protocol.UserInfo
import com.torteza.usercenterlibrary.presenter.RegisterPresenter
import com.torteza.usercenterlibrary.presenter.view.RegisterView
import com.torteza.usercenterlibrary.service.impl.UserServiceImpl
import com.torteza.usercenterlibrary.utils.UserPrefsUtils

import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.EventBus

class RegisterActivity :BaseMvpActivity<RegisterPresenter>() , RegisterView,View.OnClickListener{
    /**
     * Created in onCreate and then used by the Handler callback, by onDestroy and by the
     * countdown, so nothing may touch it before onCreate runs.
     */
    private lateinit var mTime: TimeCount

    /**
     * Message 0 changes the label and starts the countdown on the main thread. Returning true
     * marks every message as handled, including ones with other codes.
     */
    private val mHandlerSendMessage = Handler(Handler.Callback {msg->
        when (msg.what){
            0->{
                yzmTv.text = "短信已发送"
                mTime.start()
            }
        }
        true
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initView()
        // Sixty seconds with one-second ticks, so the label counts down from about 59 to 0 before
        // onFinish restores it.
        mTime = TimeCount(60000, 1000)
        // The presenter gets its view before any listener is attached, so a result can always be
        // delivered back to onRegisterResult.
        mPresenter = RegisterPresenter().apply {
            mView = this@RegisterActivity
        }
        mBackTv.setOnClickListener(this)
        mRegisterBtn.setOnClickListener(this)
        yzmTv.setOnClickListener(this)
    }

    /**
     * The same predicate is passed with each of the four fields, so the button's state depends on
     * all of them, whichever field changed.
     */
    private fun initView() {
        //开启注册按钮事件监听
        mRegisterBtn.enable(mMobileEt) {
            isBtnEnable()
        }

        mRegisterBtn.enable(mPwdEt) {
            isBtnEnable()
        }

        mRegisterBtn.enable(mNickEt) {
            isBtnEnable()
        }

        mRegisterBtn.enable(mEtYzm) {
            isBtnEnable()
        }
    }

    private fun isBtnEnable(): Boolean {
        // A null text counts as empty because only an explicit true passes the check.
        return mMobileEt.text?.isNotEmpty() == true
                && mPwdEt.text?.isNotEmpty() == true
                && mNickEt.text?.isNotEmpty() == true
                && mEtYzm.text?.isNotEmpty() == true
    }

    private fun yzmLoad() {
        Message.obtain().what=0
        // Message 0 arrives one second later, and only then does the label change and the timer
        // start.
        mHandlerSendMessage.sendEmptyMessageDelayed(0, 1000)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.mBackTv->{
                finish()
            }
            R.id.yzmTv->{
                getYzm()
            }
            R.id.mRegisterBtn->{
                if (!NetWorkUtils.isNetWorkAvailable(BaseApplication.context)) {
                    WidgetUtils().snackUtils(mRegisterBtn, "网络连接异常，请检查网络")
                    return
                }
                // The checks run in order, and only the first failing one shows its message. For
                // example, an invalid phone number hides any password problem.
                if (mMobileEt.text.toString().isEmpty() || !Utils.isMobile(mMobileEt.text.toString())) {
                    WidgetUtils().snackUtils(mRegisterBtn, "手机号不合法,请重新输入!")
                } else if (mPwdEt.text.toString().isEmpty() || !Utils.isPassword(mPwdEt.text.toString())) {
                    WidgetUtils().snackUtils(mRegisterBtn, "请输入6-20位英文或数字(a-z,A-Z,0-9)")
                } else if (mNickEt.text.toString().isEmpty() || Utils.isSpecialChar(mNickEt.text.toString())) {
                    WidgetUtils().snackUtils(mRegisterBtn, "昵称中包含非法字符,请输入合法字符")
                } else {
                    // The device id from Utils.getID is only read after READ_PHONE_STATE is
                    // granted. If it is denied, a notice and an alert appear instead of the
                    // request.
                    rxPermissions
                            .request(Manifest.permission.READ_PHONE_STATE)
                            .subscribe({ granted ->
                                if (granted) {
                                    BaseApplication.UNIQUE_H_ID = Utils.getID(this@RegisterActivity)
                                    val timestamp = System.currentTimeMillis()
                                    // request signature: MD5 of app key, timestamp and device id
                                    val signMsg = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=" + timestamp + "&unique_str=" + BaseApplication.UNIQUE_H_ID)
                                    // The password is sent as a 16-bit MD5 of its text. The same
                                    // timestamp goes both into the signature and into the request,
                                    // so the two agree.
                                    mPresenter.register(BaseApplication.UNIQUE_H_ID!!,
                                            timestamp.toString(), mMobileEt.text.toString(), MD5.MD5_16bit(mPwdEt.text.toString())!!,
                                            mNickEt.text.toString(),mEtYzm.text.toString(), signMsg,1)
                                } else {
                                    WidgetUtils().snackUtils(mRegisterBtn, "未获取到电话权限")
                                    AppInfoUtils().permissionAlert("在设置-应用-华文头条-权限中开启获取手机信息权限，以正常使用华文头条各项功能", BaseApplication.context, resources, false)
                                }
                            })
                }
            }
        }
    }

    /**
     * Declared inner so it can reach yzmTv and the activity's resources. While ticking, the label
     * cannot be clicked and uses the muted color. onFinish makes it clickable again and restores
     * the selected color.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval){

        override fun onFinish() { //计时完毕时触发
            yzmTv.text = "获取验证码"
            yzmTv.isClickable = true
            yzmTv.setTextColor(resources.getColor(R.color.navBottomSelectColor))
        }

        //计时过程显示
        override fun onTick(millisUntilFinished: Long) {
            yzmTv.isClickable = false
            // Integer division drops the fraction, so 45800 ms remaining shows as 45.
            yzmTv.text = (millisUntilFinished / 1000).toString() + "秒后重试"
            yzmTv.setTextColor(resources.getColor(R.color.industryDetailItemTextColor))

        }

    }

    private fun getYzm() {
        if (!NetWorkUtils.isNetWorkAvailable(BaseApplication.context)) {
            WidgetUtils().snackUtils(mRegisterBtn, "网络连接异常，请检查网络")
            return
        }
        if (mMobileEt.text.toString().isEmpty()) {
            WidgetUtils().snackUtils(mRegisterBtn, "请输入11位手机号!")
        } else if (!Utils.isMobile(mMobileEt.text.toString())) {
            WidgetUtils().snackUtils(mRegisterBtn, "手机号不合法，请重新输入!")
        } else {
            // The countdown is scheduled and the label disabled before the permission answer
            // arrives.
            yzmLoad()
            yzmTv.isClickable = false
            rxPermissions
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe({ granted ->
                        if (granted) {
                            BaseApplication.UNIQUE_H_ID = Utils.getID(this@RegisterActivity)
                            val timestamp = System.currentTimeMillis()
                            // request signature: MD5 of app key, timestamp and device id
                            val signMsg = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=" + timestamp + "&unique_str=" + BaseApplication.UNIQUE_H_ID)

                            // The response goes to a subscriber with no overrides, so this screen
                            // does nothing with the returned RegisterCodeJsonBean.
                            UserServiceImpl().registerCodeService(BaseApplication.UNIQUE_H_ID,timestamp.toString(), mMobileEt.text.toString(), signMsg,4,1)
                                    .executeNoParams(object : BaseNoParamsSubscriber<RegisterCodeJsonBean>() {

                                    })
                        } else {
                            WidgetUtils().snackUtils(mRegisterBtn, "未获取到电话权限")
                            AppInfoUtils().permissionAlert("在设置-应用-华文头条-权限中开启获取手机信息权限，以正常使用华文头条各项功能", BaseApplication.context, resources, false)
                        }
                    })
            WidgetUtils().snackUtils(yzmTv, "验证码已发送请注意查收!")
        }
    }

    override fun onRegisterResult(result: UserInfo) {
        // Only code 1 saves the user, posts the sticky UpdateUserInfo and finishes the activity.
        // The server message is shown for every code.
        if (result.code==1){
            UserPrefsUtils.putUserInfo(result.info)
            EventBus.getDefault().postSticky(UpdateUserInfo(result.info.name,result.info.face,true,false))
            finish()
        }
        WidgetUtils().snackUtils(mRegisterBtn,result.msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing pending Handler messages and cancelling the timer stops delayed callbacks from
        // touching yzmTv after the activity is gone.
        mHandlerSendMessage.removeCallbacksAndMessages(null)
        mTime.cancel()
    }
}
