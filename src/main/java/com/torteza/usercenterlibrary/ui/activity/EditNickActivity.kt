/*
 * Lets the user change their nickname: the current name arrives through the launching intent, the
 * edited text is validated on save, and a confirmation dialog follows. On confirm it requests
 * phone-state permission, stores a device id in BaseApplication.UNIQUE_H_ID and sends a signed
 * request through EditNickPresenter. The presenter reports back through editNickResult, which on
 * success saves the name to preferences, posts a sticky UpdateUserInfo event and closes the
 * screen. mSaveName is captured just before the request so the result handler stores the value
 * that was actually submitted.
 */
package com.torteza.usercenterlibrary.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast

import cn.pedant.SweetAlert.SweetAlertDialog

import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.ui.activity.BaseMvpActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.AppPrefsUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.baselibrary.widgets.WidgetUtils
import com.torteza.usercenterlibrary.R
import com.torteza.usercenterlibrary.bean.EditNickJsonBean
import com.torteza.usercenterlibrary.bean.UpdateUserInfo
import com.torteza.usercenterlibrary.presenter.EditNickPresenter
import com.torteza.usercenterlibrary.presenter.view.EditNickView

import kotlinx.android.synthetic.main.activity_edit_nick.*

import org.greenrobot.eventbus.EventBus

/**
 * 修改昵称
 * */
class EditNickActivity : BaseMvpActivity<EditNickPresenter>(), EditNickView, View.OnClickListener {

    /**
     * Set only in updateNick and read in editNickResult, so it holds the nickname sent with the
     * pending request.
     */
    private lateinit var mSaveName: String
    private lateinit var mReceiveUserName: String
    private lateinit var mUserId: String
    private lateinit var mDialog: SweetAlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_nick)
        initData()
        initListener()
    }

    /**
     * 初始化数据
     * */
    private fun initData() {
        mDialog = SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
        // The user id is kept in preferences as an Int and turned into a String here because the
        // request takes it as text.
        mUserId = AppPrefsUtils.getInt("sp_user_id").toString()
        // The presenter is created and given this view by hand; this must happen before any save
        // so editNickResult can be called back.
        mPresenter = EditNickPresenter()
        mPresenter.mView = this
        //获取当前昵称
        mReceiveUserName = intent.getStringExtra("sp_user_name")
        edit_name_et.setText(mReceiveUserName)
        // Places the cursor after the last character of the prefilled name.
        edit_name_et.setSelection(mReceiveUserName.length)
        mEditNickSave.isClickable = false

    }

    /**
     * 注册监听事件
     * */
    private fun initListener() {
        //返回
        mBackTv.setOnClickListener {
            finish()
        }
        //保存
        mEditNickSave.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.mEditNickSave -> {
                checkNick()//检测数据
            }
            else ->{

            }
        }
    }

    /**
     * 检测数据
     * */
    private fun checkNick() {
        // Checks run in order and stop at the first failure: empty, longer than 16, special
        // characters, unchanged, no network. For example, resubmitting the current name stops at
        // the duplicate check before any network test.
        if (edit_name_et.text.toString().length < 1) {
            WidgetUtils().snackUtils(edit_name_et, "昵称不能为空!")
            return
        }
        if (edit_name_et.text.toString().length > 16) {
            WidgetUtils().snackUtils(edit_name_et, "昵称长度不能超过16个字符")
            return
        }
        if (edit_name_et.text.toString().length > 0 && edit_name_et.text.toString().length <= 16) {
            if (Utils.isSpecialChar(edit_name_et.text.toString())) {
                WidgetUtils().snackUtils(edit_name_et, "昵称不能包含非法字符")

                return
            }
            if (mReceiveUserName == edit_name_et.text.toString()) {
                WidgetUtils().snackUtils(edit_name_et, "昵称不能重复,请重新输入!")
                return
            }
            if (Utils.isNetworkConnected(context = this)) {
                // Only input that passes every check reaches the confirmation dialog.
                updateDialog()
            } else {
                WidgetUtils().snackUtils(edit_name_et, "网络连接异常，请检查网络")
            }
        } else {
            return
        }
    }

    /**
     * 修改昵称对话框
     * */
    @SuppressLint("CheckResult")
    private fun updateDialog() {
        mDialog.setTitleText("昵称修改")
                .setContentText("您确认修改昵称吗?")
                .setConfirmText("确认")
                .setCancelText("取消")
                .setCustomImage(R.drawable.logo)
                .setConfirmClickListener { _ ->
                    rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                            .subscribe { granted ->
                                if (granted) {
                                    // The id is kept in a global so updateNick, called next, can
                                    // read it.
                                    BaseApplication.UNIQUE_H_ID = Utils.getID(this)
                                    //提交昵称修改
                                    updateNick()
                                } else {
                                    WidgetUtils().snackUtils(edit_name_et, "未获取到电话权限")
                                    AppInfoUtils().permissionAlert("在设置-应用-华文头条-权限中开启获取手机信息权限，以正常使用华文头条各项功能", BaseApplication.context, resources, false)
                                }
                            }
                    // Dismisses the dialog right after subscribing, without waiting for the
                    // permission result.
                    mDialog.dismiss()
                }
                .setCancelClickListener(null)
        mDialog.show()
    }

    fun updateNick() {
        // With no device id, nothing is sent and only a toast appears.
        if (BaseApplication.UNIQUE_H_ID != null) {
            val timeStamp = System.currentTimeMillis()
            // The token is the 32-character MD5 of a string that combines the app key, timeStamp
            // and device id; the same timeStamp is passed to editNick, so both must come from this
            // single reading.
            val token = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=$timeStamp&unique_str=${BaseApplication.UNIQUE_H_ID}")
            mSaveName = edit_name_et.text.toString()
            mPresenter.editNick(BaseApplication.UNIQUE_H_ID!!, timeStamp.toString(), mUserId, edit_name_et.text.toString(), ""
                    , token, 3)
        } else {
            Toast.makeText(this, "未获取到权限", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 修改昵称结果
     * */
    override fun editNickResult(result: EditNickJsonBean) {
        // The server message is shown whatever the result code is.
        WidgetUtils().snackUtils(edit_name_et, result.msg)
        // Only code 1 counts as success; any other code leaves the screen open so the user can
        // edit and try again.
        if (result.code == 1) {
            //昵称保存
            AppPrefsUtils.putString("sp_user_name", mSaveName)
            //通知更新用户信息
            EventBus.getDefault().postSticky(UpdateUserInfo(mSaveName, "", AppPrefsUtils.getBoolean("sp_user_is_login"), true))
            // Runs after the sticky post, so subscribers registered later still receive the new
            // name.
            finish()
        }
    }
}
