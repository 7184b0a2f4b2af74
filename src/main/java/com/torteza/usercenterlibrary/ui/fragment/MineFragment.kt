/*
 * Shows the user header (nickname, circular avatar and a blurred copy of that avatar) and opens
 * other screens from its menu entries. onViewCreated fills the header from stored preferences and
 * attaches click listeners. While the fragment is started, EventBus delivers UpdateUserInfo events
 * that redraw the header on the main thread. Each avatar source is loaded twice: circle-cropped
 * into the icon view and blurred into the background view. Login state decides the header content
 * and whether the collect and profile entries open their screens or LoginActivity.
 */
package com.torteza.usercenterlibrary.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.ext.isLogin
import com.torteza.baselibrary.ui.fragment.BaseFragment
import com.torteza.baselibrary.utils.AppPrefsUtils
import com.torteza.usercenterlibrary.R
import com.torteza.usercenterlibrary.bean.UpdateUserInfo
import com.torteza.usercenterlibrary.ui.activity.CollectActivity
import com.torteza.usercenterlibrary.ui.activity.LoginActivity
import com.torteza.usercenterlibrary.ui.activity.PlayRecordActivity
import com.torteza.usercenterlibrary.ui.activity.SettingActivity
import com.torteza.usercenterlibrary.ui.activity.UserInfoActivity
import com.torteza.usercenterlibrary.ui.activity.WalletActivity

import jp.wasabeef.glide.transformations.BlurTransformation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

class MineFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only in initData from preferences and read only there. Touching them before initData
     * runs throws, because they are lateinit.
     */
    private lateinit var mUserName: String
    private lateinit var mUserIcon:String


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * initData and setListener go through view!!, which is non-null here because onCreateView has
     * already returned the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        setListener()
    }

    /**
     * Paints the header once from stored values. Later changes arrive through receiveUserInfo
     * instead.
     */
    private fun initData() {

        mUserName= AppPrefsUtils.getString("sp_user_name")
        mUserIcon= AppPrefsUtils.getString("sp_user_face")

        // When not logged in, the stored name and icon are read but ignored, and the fixed
        // placeholder text and default drawable are shown.
        if (isLogin()) {
            view!!.findViewById<TextView>(R.id.mMineNick).text = mUserName
            // An empty stored icon falls back to the default_login drawable for both the round and
            // the blurred view.
            if (mUserIcon.isNotEmpty()){
                // Glide.with(this) ties these requests to the fragment lifecycle, so they pause or
                // clear with it. The logged-out branch and receiveUserInfo use the application
                // context instead.
                Glide.with(this).load(mUserIcon).apply(RequestOptions.circleCropTransform()).into(view!!.findViewById<ImageView>(R.id.mMineIconView))
                Glide.with(this).load(mUserIcon).apply(RequestOptions.bitmapTransform(BlurTransformation(25,4))).into(view!!.findViewById<ImageView>(R.id.mMineIconBlurView))
            }else{
                // In this fallback, both requests use high priority and a 100 ms cross-fade, and
                // the blurred one also loads a 0.3f thumbnail first.
                Glide.with(this).load(R.drawable.default_login).transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions.circleCropTransform().priority(Priority.HIGH)).into(view!!.findViewById<ImageView>(R.id.mMineIconView))
                Glide.with(this).load(R.drawable.default_login).thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(25,4)).priority(Priority.HIGH)).into(view!!.findViewById<ImageView>(R.id.mMineIconBlurView))
            }

        } else {
            view!!.findViewById<TextView>(R.id.mMineNick).text = "未登录"
            Glide.with(BaseApplication.context).load(R.drawable.default_login).apply(RequestOptions().transforms(CircleCrop())).into(view!!.findViewById<ImageView>(R.id.mMineIconView))
            Glide.with(BaseApplication.context).load("").thumbnail(0.3f).transition(DrawableTransitionOptions.withCrossFade(100)).apply(RequestOptions.bitmapTransform(BlurTransformation(25,4)).priority(Priority.HIGH)).into(view!!.findViewById<ImageView>(R.id.mMineIconBlurView))
        }


    }

    /**
     * Every listed view routes to onClick below, which switches on the view id.
     */
    private fun setListener() {
        view!!.findViewById<TextView>(R.id.mMineCollectView).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mMineMoneyView).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mMinePlayRecordView).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mIconTv).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mSetting).setOnClickListener(this)

    }

    /**
     * Being a sticky subscriber, it gets the last posted UpdateUserInfo as soon as onStart
     * registers. The header therefore catches up with changes made while the fragment was stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun receiveUserInfo(userInfo: UpdateUserInfo) {
        // Logged out: the same placeholder text and images as the logged-out branch of initData.
        if (!userInfo.getmUserIsLogin()) {
            view!!.findViewById<TextView>(R.id.mMineNick).text = "未登录"
            Glide.with(BaseApplication.context).load(R.drawable.default_login).apply(RequestOptions().transforms(CircleCrop())).into(view!!.findViewById<ImageView>(R.id.mMineIconView))
            Glide.with(BaseApplication.context).load("").thumbnail(0.3f).transition(DrawableTransitionOptions.withCrossFade(100)).apply(RequestOptions.bitmapTransform(BlurTransformation(25,4)).priority(Priority.HIGH)).into(view!!.findViewById<ImageView>(R.id.mMineIconBlurView))
        } else {

            // When getmUpdateNick is true, only the nickname changes and both avatar views keep
            // their current images.
            if (userInfo.getmUpdateNick()) {
                if (!userInfo.getmUserName().isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.mMineNick).text = userInfo.getmUserName()
                }

            } else {
                // A null or empty name in the event leaves the displayed nickname unchanged
                // instead of blanking it.
                if (!userInfo.getmUserName().isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.mMineNick).text = userInfo.getmUserName()
                }
                if (!userInfo.getmUserIcon().isNullOrEmpty()) {
                    Glide.with(BaseApplication.context).load(userInfo.getmUserIcon()).transition(DrawableTransitionOptions.withCrossFade(100))
                        .apply(RequestOptions.circleCropTransform().priority(Priority.HIGH)).into(view!!.findViewById<ImageView>(R.id.mMineIconView))

                    // This blur is built with the single-argument BlurTransformation(25), unlike
                    // the (25, 4) used for the other blurred loads.
                    Glide.with(BaseApplication.context).load(userInfo.getmUserIcon()).thumbnail(0.3f).transition(DrawableTransitionOptions.withCrossFade(100))
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(25)).priority(Priority.HIGH)).into(view!!.findViewById<ImageView>(R.id.mMineIconBlurView))

                } else {
                    // An event with no icon resets both views to the default_login drawable.
                    Glide.with(BaseApplication.context).load(R.drawable.default_login).apply(RequestOptions().transforms(CircleCrop())).into(view!!.findViewById<ImageView>(R.id.mMineIconView))
                    Glide.with(BaseApplication.context).load(R.drawable.default_login).thumbnail(0.3f).transition(DrawableTransitionOptions.withCrossFade(100)).apply(RequestOptions.bitmapTransform(BlurTransformation(25,4)).priority(Priority.HIGH)).into(view!!.findViewById<ImageView>(R.id.mMineIconBlurView))
                }
            }
        }
    }

    /**
     * Registering here, after onViewCreated, means a delivered event always finds the view already
     * created.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * Unregistering on stop means events posted while the fragment is stopped are not delivered.
     * Only the latest sticky one is replayed on the next start.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each id handled here matches one view wired in setListener. Any other id falls through with
     * no action.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Collect and profile entries need a login and send a logged-out user to
            // LoginActivity. Wallet, play record and settings open without a check.
            R.id.mMineCollectView -> {
                if (isLogin()) {
                    startActivity<CollectActivity>()
                } else {
                    startActivity<LoginActivity>()
                }


            }
            R.id.mMineMoneyView -> {
                startActivity<WalletActivity>()
            }
            R.id.mMinePlayRecordView -> {
                startActivity<PlayRecordActivity>()
            }
            R.id.mIconTv -> {
                if (isLogin()) {
                    startActivity<UserInfoActivity>()
                } else {
                    startActivity<LoginActivity>()
                }

            }
            R.id.mSetting -> {
                startActivity<SettingActivity>()
            }

        }

    }


}
