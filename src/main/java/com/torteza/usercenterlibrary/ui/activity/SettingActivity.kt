/*
 * Settings screen that shows the cache size and lets the user clear it, open the about and
 * user-info screens, or log out. onCreate sends every clickable row to the one onClick dispatcher,
 * then sets the title, the cache size and whether logout is visible. Both the cache clear and
 * logout go through a confirmation dialog, and only its confirm listener does the work.
 */
package com.torteza.usercenterlibrary.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import cn.pedant.SweetAlert.SweetAlertDialog

import com.torteza.baselibrary.ext.isLogin
import com.torteza.baselibrary.ui.activity.BaseActivity
import com.torteza.baselibrary.utils.CleanCacheUtils
import com.torteza.usercenterlibrary.R
import com.torteza.usercenterlibrary.bean.UpdateUserInfo
import com.torteza.usercenterlibrary.utils.UserPrefsUtils
import kotlinx.android.synthetic.main.activity_setting.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initView()
        initData()
    }

    private fun initData() {
        baseBarTextView.text = "设置"
        // Login state is read once in onCreate, so the logout row keeps its visibility while this
        // screen stays open.
        if (isLogin()){
            mMineExitView.visibility = View.VISIBLE
        }else{
            mMineExitView.visibility = View.GONE
        }
        mMineClearCacheSizeTextView.text = CleanCacheUtils.getTotalCacheSize(this)
    }
    private fun initView() {
        mMineClearCacheView.setOnClickListener(this)
        mMineAboutMineView.setOnClickListener(this)
        mMineExitView.setOnClickListener(this)
        mBackTv.setOnClickListener(this)
        mMineUserInfoView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mMineClearCacheView ->{
                // The dialog opens only when the displayed size text differs from the
                // mineClearCacheSizeString resource.
                if(mMineClearCacheSizeTextView.text != resources.getString(R.string.mineClearCacheSizeString)){
                    clearCacheDialog()
                }
            }
            R.id.mMineAboutMineView ->{
                startActivity<AboutUsActivity>()
            }
            R.id.mMineExitView ->{
                exitDialog()
            }

            R.id.mBackTv ->{
                finish()
            }

            R.id.mMineUserInfoView ->{
                startActivity<UserInfoActivity>()
            }
        }
    }

    private fun exitDialog() {
        val mExitDialog = SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
        mExitDialog.setTitleText("账号管理")
        mExitDialog.setContentText("您确认退出登录吗")
        mExitDialog.setConfirmText("退出")
        mExitDialog.setCancelText("取消")
        mExitDialog.setCustomImage(R.drawable.logo)
        mExitDialog.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener{
            override fun onClick(dialog: SweetAlertDialog?) {
                // Posted as sticky so EventBus still delivers it to subscribers that register
                // later; the event carries empty strings and both flags false.
                EventBus.getDefault().postSticky(UpdateUserInfo("","",false,false))
                // Stored user info is cleared after the event is posted.
                UserPrefsUtils.putUserInfo(null)
                mExitDialog.dismiss()
                // The dialog is dismissed before the activity finishes so that it is not left
                // showing on a closing screen.
                finish()
            }
        })
        mExitDialog.show()
    }

    private fun clearCacheDialog(){
        val mDialog = SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
        mDialog.setTitleText("清除缓存")
        mDialog.setContentText("您要清除缓存吗?所有图片均被清除!")
        mDialog.setConfirmText("确定")
        mDialog.setCancelText("取消")
        mDialog.setCustomImage(R.drawable.logo)
        mDialog.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener{
            override fun onClick(dialog: SweetAlertDialog?) {
                CleanCacheUtils.clearAllCache(this@SettingActivity)
                // The label is set to a fixed "0KB" rather than recomputed with getTotalCacheSize.
                mMineClearCacheSizeTextView.text = "0KB"
                Toast.makeText(this@SettingActivity,"缓存清理成功",Toast.LENGTH_SHORT).show()
                mDialog.dismiss()
            }
        })
        mDialog.show()
    }


}
