/*
 * Hosts the app's four bottom tabs behind two runtime permissions, phone state and external
 * storage, requested through EasyPermissions. Once both are held, setup stores a device id, builds
 * the tab fragments, shows the first tab, syncs the user's collected ids from the server into the
 * local database and wires the tab clicks. Permission results come back through
 * onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied, and onRestart retries
 * when a permission is still missing or setup has not run. mStack keeps the fragments in tab
 * order, so one index from 0 to 3 selects both the fragment shown and the tab highlighted.
 * Pressing back twice within two seconds exits the app.
 */
package com.torteza.app.android.article.huawen.news.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.Toast
import com.torteza.app.android.article.huawen.news.R
import com.torteza.app.android.article.huawen.news.data.repository.RecommendAllCollectIdRepository
import com.torteza.app.android.article.huawen.news.jsonbean.RecommendCollectIdJsonBean
import com.torteza.baselibrary.common.AppManager
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.dao.CollectDao
import com.torteza.baselibrary.databean.CollectBean
import com.torteza.baselibrary.ext.executeNoParams
import com.torteza.baselibrary.rx.BaseNoParamsSubscriber
import com.torteza.baselibrary.ui.activity.BaseActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.AppPrefsUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.findlibrary.ui.fragment.BrandFragment
import com.torteza.findlibrary.ui.fragment.PrizeFragment
import com.torteza.recommendlibrary.ui.fragment.RecommendBannerFragment
import com.torteza.usercenterlibrary.ui.fragment.MineFragment
import flyn.Eyes
import kotlinx.android.synthetic.main.activity_home.*
import pub.devrel.easypermissions.EasyPermissions
import java.util.Stack

class MainActivity : BaseActivity(),EasyPermissions.PermissionCallbacks{

    private lateinit var mRecommendBannerFragment: RecommendBannerFragment
    private lateinit var  mBrandFragment : BrandFragment
    private lateinit var  mPrizeFragment : PrizeFragment
    private lateinit var  mMineFragment : MineFragment
    /**
     * Filled by initFragment in tab order: 0 recommend, 1 find, 2 follow, 3 mine. changeFragment
     * indexes it, and onRestart reads an empty stack as setup not yet done.
     */
    private val mStack = Stack<Fragment>()

    /**
     * 双击退出
     */
    private var pressTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Nothing but the layout is built here, so the container stays empty until both
        // permissions are held.
        permissionRequest()
    }

    /**
     *  权限请求
     */
    @SuppressLint("HardwareIds")
    private fun permissionRequest(){
        val perms = arrayOf("android.permission.READ_PHONE_STATE",
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) { // 已经获得权限
            //手机唯一码
            BaseApplication.UNIQUE_H_ID = Utils.getID(this@MainActivity)
            // Order matters: UNIQUE_H_ID is set first because loadData skips its request while the
            // id is empty, and initFragment must fill mStack before changeFragment indexes it.
            initFragment()
            changeFragment(0)
            loadData()
            setTabClickListener()
        } else {
            // Request code 1023 is the one onPermissionsGranted checks, and both permissions are
            // asked for in one request.
            EasyPermissions.requestPermissions(this@MainActivity, "为了正常使用华文头条请开启获取手机信息，存储空间权限", 1023, *perms)
        }
    }

    /**
     *  将结果转发给EasyPermissions
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing this as the callbacks object is how EasyPermissions reaches onPermissionsGranted
        // and onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     *  成功
     */
    @SuppressLint("HardwareIds")
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 1023) {
            // This can be called when only part of the request was granted, so setup runs only
            // when both permissions are now held; a partial grant leaves setup to a later
            // onRestart.
            if (EasyPermissions.hasPermissions(this@MainActivity, Manifest.permission.READ_PHONE_STATE)&& EasyPermissions.hasPermissions(this@MainActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                BaseApplication.UNIQUE_H_ID = Utils.getID(this@MainActivity)
                initFragment()
                changeFragment(0)
                loadData()
                setTabClickListener()
            }
        }
    }

    /**
     * 失败
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // The message depends on which permissions are still missing. For example, if phone state
        // is granted and storage refused, the second branch is taken. If both are held, the text
        // stays empty and the alert and toast still run with it.
        var permissionGain = ""
        if (!EasyPermissions.hasPermissions(this@MainActivity,Manifest.permission.READ_PHONE_STATE)&& !EasyPermissions.hasPermissions(this@MainActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionGain = "在设置-应用-华文头条-权限中开启获取手机信息、存储空间权限，以正常使用华文头条各项功能"
        }else if (EasyPermissions.hasPermissions(this@MainActivity,Manifest.permission.READ_PHONE_STATE) && !EasyPermissions.hasPermissions(this@MainActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionGain = "在设置-应用-华文头条-权限中开启存储空间权限，以正常使用华文头条各项功能"
        }else if (!EasyPermissions.hasPermissions(this@MainActivity,Manifest.permission.READ_PHONE_STATE) && EasyPermissions.hasPermissions(this@MainActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionGain = "在设置-应用-华文头条-权限中开启获取手机信息权限，以正常使用华文头条各项功能"
        }
        AppInfoUtils().permissionAlert(permissionGain,this@MainActivity,resources,false)
        Toast.makeText(this@MainActivity,permissionGain,Toast.LENGTH_SHORT).show()
    }

    override fun onRestart() {
        super.onRestart()
        // Re-requests after coming back, e.g. from system settings, if either permission is still
        // missing; if both were granted there, runs the setup that has not run yet.
        if(!EasyPermissions.hasPermissions(this@MainActivity,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE) || mStack.isEmpty()){
            permissionRequest()
        }
    }

    /**
     * 首页数据加载
     */
    private fun loadData() {
        // The request is signed with the device id, so it is not sent while that id is empty.
        if (BaseApplication.UNIQUE_H_ID.isNotEmpty()) {
            val currentTime = System.currentTimeMillis()
            // The signature is the MD5 of a query-style string of key, millisecond timestamp and
            // device id, and the same currentTime is sent as text beside it, so the two always
            // match.
            val securityCert =  MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=$currentTime&unique_str=${BaseApplication.UNIQUE_H_ID}")
            // The user id is read from preferences under sp_user_id. Results arrive in the
            // subscriber's onNext below.
            RecommendAllCollectIdRepository().recommendAllCollectIdRepository(BaseApplication.UNIQUE_H_ID,currentTime.toString(),securityCert,1,AppPrefsUtils.getInt("sp_user_id")).executeNoParams(object : BaseNoParamsSubscriber<RecommendCollectIdJsonBean>(){
                override fun onNext(t: RecommendCollectIdJsonBean) {
                    super.onNext(t)
                    // Only a response with code 1 replaces the local table: deleteAll, then one
                    // insert per id. Any other code, or a failed request, leaves the stored rows
                    // as they were, while a code-1 response with an empty list leaves the table
                    // empty.
                    if(t.code == 1){
                        BaseApplication.getDaoInstant().collectBeanDao.deleteAll()
                        val collectIdList = t.data
                        if(collectIdList.isNotEmpty()){
                            for (i in collectIdList.indices){
                                val collectBean = CollectBean()
                                // Each id is converted to Int and then back to text, so it is
                                // stored as a plain integer string.
                                collectBean.collectId = collectIdList[i].toInt().toString()
                                CollectDao.insertCollect(collectBean)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     *  tab切换点击事件监听
     */
    private fun setTabClickListener() {
        mHomeRecommendLayout.setOnClickListener {
            changeFragment(0)
            // The first three tabs use the dark primary status bar colour, while the mine tab
            // below switches to a translucent status bar instead.
            Eyes.setStatusBarColor(this@MainActivity,resources.getColor(R.color.colorPrimaryDark))
        }
        mHomeFindLayout.setOnClickListener {
            changeFragment(1)
            Eyes.setStatusBarColor(this@MainActivity,resources.getColor(R.color.colorPrimaryDark))
        }

        mHomeFollowLayout.setOnClickListener {
            changeFragment(2)
            Eyes.setStatusBarColor(this@MainActivity,resources.getColor(R.color.colorPrimaryDark))
        }
        mHomeMineLayout.setOnClickListener { 
            changeFragment(3)
            Eyes.translucentStatusBar(this@MainActivity,true)
        }
    }

    /**
     *  初始化Fragment
     */
    private fun initFragment() {
        // After recreation the fragment manager has restored the four tabs: they are taken again, not added twice.
        val restored = this@MainActivity.supportFragmentManager.fragments
        mRecommendBannerFragment = restored.filterIsInstance<RecommendBannerFragment>().firstOrNull() ?: RecommendBannerFragment()
        mBrandFragment = restored.filterIsInstance<BrandFragment>().firstOrNull() ?: BrandFragment()
        mPrizeFragment = restored.filterIsInstance<PrizeFragment>().firstOrNull() ?: PrizeFragment()
        mMineFragment = restored.filterIsInstance<MineFragment>().firstOrNull() ?: MineFragment()

        val transaction = this@MainActivity.supportFragmentManager.beginTransaction()
        // All four fragments are added once and then only hidden or shown, so each keeps its state
        // across tab switches. As in changeFragment, state loss is allowed for a setup from onRestart.
        if (!mRecommendBannerFragment.isAdded) transaction
                .add(R.id.mContainer, mRecommendBannerFragment)
                .add(R.id.mContainer, mBrandFragment)
                .add(R.id.mContainer, mPrizeFragment)
                .add(R.id.mContainer,mMineFragment)
                .commitAllowingStateLoss()

        // This append order fixes the index of each tab used by changeFragment and by the click
        // listeners.
        mStack.add(mRecommendBannerFragment)
        mStack.add(mBrandFragment)
        mStack.add(mPrizeFragment)
        mStack.add(mMineFragment)
    }


    /**
     *  切换Fragment
     * @param nextIndex 下一个Fragment的下标
     */
    private fun changeFragment(nextIndex: Int) {
        val transaction = this@MainActivity.supportFragmentManager.beginTransaction()
        // Hiding every fragment and then showing one, all in a single transaction, leaves exactly
        // one tab fragment visible.
        for (fragment in mStack) {
            transaction.hide(fragment)
        }
        transaction.show(mStack[nextIndex])
        // Setup may run from onRestart, before the state saved at onStop is cleared at onStart.
        transaction.commitAllowingStateLoss()

        // All four tabs are first reset to the unselected look, and then the when block highlights
        // only the chosen one. An index outside 0 to 3 fails earlier, at mStack[nextIndex].
        initTabImageTextColor()

        when (nextIndex) {
            0 -> {
                mHomeBottomTabCommendTv.setTextColor(resources.getColor(R.color.navBottomSelectColor))
                mHomeBottomTabCommendIv.setImageResource(R.drawable.home_tab_tuijian_selected)
            }

            1 -> {
                mHomeBottomTabFindTv.setTextColor(resources.getColor(R.color.navBottomSelectColor))
                mHomeBottomTabFindIv.setImageResource(R.drawable.home_tab_faxian_selected)
            }
            2 -> {
                mHomeBottomTabFollowTv.setTextColor(resources.getColor(R.color.navBottomSelectColor))
                mHomeBottomTabFollowIv.setImageResource(R.drawable.home_tab_guanzhu_selected)
            }
            3 -> {
                mHomeBottomTabMineTv.setTextColor(resources.getColor(R.color.navBottomSelectColor))
                mHomeBottomTabMineIv.setImageResource(R.drawable.home_tab_wode_selected)
            }
        }
    }

    /**
     *  初始化tab样式
     */
    private fun initTabImageTextColor() {
        // Gives every tab the unselected text colour and plain icon. Only changeFragment calls
        // this, just before it highlights one tab.
        mHomeBottomTabCommendTv.setTextColor(resources.getColor(R.color.mineNickTextColor))
        mHomeBottomTabCommendIv.setImageResource(R.drawable.home_tab_tuijian)

        mHomeBottomTabFindTv.setTextColor(resources.getColor(R.color.mineNickTextColor))
        mHomeBottomTabFindIv.setImageResource(R.drawable.home_tab_faxian)

        mHomeBottomTabFollowTv.setTextColor(resources.getColor(R.color.mineNickTextColor))
        mHomeBottomTabFollowIv.setImageResource(R.drawable.home_tab_guanzhu)

        mHomeBottomTabMineTv.setTextColor(resources.getColor(R.color.mineNickTextColor))
        mHomeBottomTabMineIv.setImageResource(R.drawable.home_tab_wode)
    }

    /**
     * 双击退出
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // pressTime starts at 0, so the first press always shows the toast. If that press is at
        // time t, a second press at t+1500 exits, but one at t+2500 shows the toast again and
        // restarts the window.
        if (currentTime - pressTime > 2000) {
            Toast.makeText(this@MainActivity,"再按一次退出程序",Toast.LENGTH_SHORT).show()
            pressTime = currentTime
        } else {
            // Reached only when this press comes within 2000 ms of the one that set pressTime.
            AppManager.getInstance().exitApp(this@MainActivity)
        }

    }
}
