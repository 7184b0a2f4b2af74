/*
 * Base activity that tracks itself in AppManager, hides the soft keyboard on touch and closes
 * through a swipe-back gesture. onCreate builds the swipe-back helper first, then runs the
 * framework setup, registers with AppManager and creates rxPermissions; onDestroy removes the
 * activity again. The helper is told by isSupportSwipeBack whether swiping is allowed, and it
 * performs both swipe and back-button closing. Touches reach HideKeyBroadUtils in
 * dispatchTouchEvent before any view sees them.
 */
package com.torteza.baselibrary.ui.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper
import com.torteza.baselibrary.R
import com.torteza.baselibrary.common.AppManager
import com.torteza.baselibrary.utils.HideKeyBroadUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.getInputMethodManager

/**
 * Description : 框架基类	点击输入框之外的 收起键盘  使用滑动返回 记载权限
 */
@SuppressLint("Registered")
@Suppress("DEPRECATION")
open class BaseActivity :AppCompatActivity(), BGASwipeBackHelper.Delegate{
    private lateinit var mSwipeBackHelper: BGASwipeBackHelper
    lateinit var rxPermissions :RxPermissions

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so mSwipeBackHelper is set before any later callback or
        // onBackPressed reads it.
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        AppManager.getInstance().addActivity(this)
        // lateinit and set only here, so reading rxPermissions before onCreate throws.
        rxPermissions= RxPermissions(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in onCreate, so the activity leaves AppManager once destroyed.
        AppManager.getInstance().pullActivity(this)
    }

    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Activity.onTouchEvent gets only touches no view consumed; a press there with a focused
        // view closes the keyboard.
        if ((event.action == MotionEvent.ACTION_DOWN) &&(currentFocus !=null)){
            if (currentFocus!!.windowToken != null){
                this@BaseActivity.getInputMethodManager()
                        .hideSoftInputFromWindow(currentFocus!!.windowToken,
                                InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.onTouchEvent(event)
    }

    private fun initSwipeBackFinish() {
        mSwipeBackHelper = BGASwipeBackHelper(this, this)

        // 【建议这么写】“仅识别左侧滑动返回” 这一项在默认进行的 【全面屏手势导航】时才启用
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true)
        // 是否是微信滑动返回样式
        mSwipeBackHelper.setIsWeChatStyle(true)
        // 阴影资源 id
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow)
        // 是否显示滑动返回的阴影效果，默认显示
        mSwipeBackHelper.setIsNeedShowShadow(true)
        // 阴影是否渐变，默认渐变
        mSwipeBackHelper.setIsShadowAlphaGradient(true)
        // 触发释放后自动滑动返回的阈值，默认 0.3f
        mSwipeBackHelper.setSwipeBackThreshold(0.3f)
        // 底部导航条是否悬浮在侧滑返回的页面上方，默认 false
        mSwipeBackHelper.setIsNavigationBarOverlap(false)
    }
    override fun isSupportSwipeBack(): Boolean {
        val dm=windowManager
        val heightPixels= dm.defaultDisplay.height
        val widthPixels=dm.defaultDisplay.width
        // Doubles avoid integer division. For example, 1080x1920 gives about 1.78, so swipe-back
        // is on, while 1080x2160 gives 2.0, so it is off.
        return (heightPixels*1.0)/(widthPixels*1.0)<1.86
    }

    override fun onSwipeBackLayoutExecuted() {
        mSwipeBackHelper.swipeBackward()
    }

    /**
     * 正在滑动，返回执行的滑动的比例
     *
     * @param slideOffset 滑动的比例
     */
    override fun onSwipeBackLayoutSlide(slideOffset: Float) {}
    /**
     * 没达到自动滑动返回的阈值，取消滑动返回动作，回到默认状态
     */
    override fun onSwipeBackLayoutCancel() {}

    /**
     * 如果正在滑动，就不触发左滑关闭 Activity
     */
    override fun onBackPressed() {
        // A back press during a swipe is ignored; otherwise the helper closes the activity, not
        // super.onBackPressed.
        if (mSwipeBackHelper.isSliding) {
            return
        }
        mSwipeBackHelper.backward()
    }
 /**
  * Every event passes through a new HideKeyBroadUtils before normal dispatch, whether or not a
  * view then consumes it.
  */
 override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    //判断是否是输入框获取焦点
    HideKeyBroadUtils().hide(this,ev)
         return super.dispatchTouchEvent(ev);
}
}
