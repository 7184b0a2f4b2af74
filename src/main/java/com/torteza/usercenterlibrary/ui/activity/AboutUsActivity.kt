/*
 * Shows the about screen. onCreate inflates the layout and fills the version label from the
 * package manager. It then wires the three clickable views to the activity's single onClick
 * handler, which opens the protocol or rights screen or closes the activity.
 */
package com.torteza.usercenterlibrary.ui.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.torteza.baselibrary.ui.activity.BaseActivity
import com.torteza.usercenterlibrary.R

import org.jetbrains.anko.startActivity

class AboutUsActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(view: View) {
        // Dispatches by view id; any id not listed here is ignored.
        when (view.id){
            R.id.mUserProtocolView->startActivity<UserProtocolActivity>()
            R.id.mRightStatementView->startActivity<RightsReservedActivity>()
            R.id.mBackTv->finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initData and setListener, since both look up views in this layout.
        setContentView(R.layout.activity_about_us)
        initData()
        setListener()
    }
    /**
     * 设置点击事件
     */
    private fun setListener() {
        findViewById<Button>(R.id.mUserProtocolView).setOnClickListener(this)
        findViewById<Button>(R.id.mRightStatementView).setOnClickListener(this)
        findViewById<TextView>(R.id.mBackTv).setOnClickListener(this)
    }
    /**
     * 初始化数据
     * 设置版本
     */
    private fun initData() {
        // 获取软件版本号
        try {
            // Flags 0 asks only for basic package info; for example, a versionName of 1.2.0 gives
            // the label v1.2.0.
            val versionName = "v" + packageManager.getPackageInfo(packageName, 0).versionName
            findViewById<TextView>(R.id.mVersionNumTextView).text=versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package lookup fails, the stack trace is printed and the label keeps its text
            // from the layout.
            e.printStackTrace()
        }

    }
}
