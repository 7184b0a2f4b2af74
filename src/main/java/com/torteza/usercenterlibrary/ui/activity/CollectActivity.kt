/*
 * Shows the user's collected items in a two-column grid, loaded page by page through
 * CollectPresenter, and falls back to a locally stored copy when there is no network. Loading
 * waits until both the phone-state and storage permissions are granted; that callback wires up
 * pull-to-refresh and load-more and requests page 1. Every request goes through loadData, and
 * results come back through collectResult, where mIsRefresh decides whether to replace the list
 * and rewrite the stored copy or to append. mCollectList mirrors the adapter rows so that item
 * clicks can index it by position.
 */
package com.torteza.usercenterlibrary.ui.activity

import android.Manifest
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
import com.torteza.baselibrary.common.AppManager
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.dao.CollectJsonDao
import com.torteza.baselibrary.ui.activity.BaseMvpActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.AppPrefsUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.baselibrary.widgets.WidgetUtils
import com.torteza.usercenterlibrary.R
import com.torteza.usercenterlibrary.bean.CollectItem
import com.torteza.usercenterlibrary.bean.CollectJsonBean
import com.torteza.usercenterlibrary.presenter.CollectPresenter
import com.torteza.usercenterlibrary.presenter.view.CollectView
import com.torteza.usercenterlibrary.ui.adapter.CollectAdapter

import kotlinx.android.synthetic.main.activity_collect.*

/**
 * 我的收藏界面
 */
class CollectActivity : BaseMvpActivity<CollectPresenter>(), CollectView,
    View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    private lateinit var mAdapter: CollectAdapter
    // Holds the same rows as the adapter; onItemClick reads it by position, so every adapter
    // change must be matched here.
    private lateinit var mCollectList: ArrayList<CollectItem>

    // When true, load-more reports failure instead of requesting another page; each successful
    // result resets it to false.
    private var mIsErr = false
    // A 1-based page number sent to the presenter; onRefresh and refreshed results set it back to
    // 1.
    private var mCurrentPage = 1
    private var mUserId: Int = 0
    private var mIsRefresh = false
    // Only collectResult assigns it, so a result must arrive before load-more reads it, since
    // reading an unset lateinit throws.
    private lateinit var mTotalPage: String

    // The adapter calls this near the list end. For example, with mTotalPage "3" it requests page
    // 3 when on page 2, and shows the end footer when on page 3.
    private val mLoadMoreListener = RequestLoadMoreListener {
        if (mCurrentPage >= mTotalPage.toInt()) {
            mAdapter.loadMoreEnd()
        } else {
            if (mIsErr) {
                mAdapter.loadMoreFail()
            } else {
                mCurrentPage++
                loadData(mCurrentPage)
                mAdapter.loadMoreComplete()
            }
        }
    }

    // initView must run before setListener, because setListener assigns listeners on mAdapter,
    // which initView creates.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect)
        initView()
        setListener()
    }

    private fun setListener() {
        mAdapter.onItemClickListener = this
        mBackTv.setOnClickListener(this)

        mCollectRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {

                // Glide requests pause while the grid moves and resume once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //开启加载图片
                    Glide.with(BaseApplication.context).resumeRequests()
                } else {
                    //停止加载图片
                    Glide.with(BaseApplication.context).pauseRequests()
                }
            }
        })
    }

    private fun initView() {

        mCollectList = ArrayList<CollectItem>()
        mPresenter = CollectPresenter()
        // The presenter is built here and given this view, so its collectResult callbacks reach
        // this activity.
        mPresenter.mView = this
        // This user id is sent with every request.
        mUserId = AppPrefsUtils.getInt("sp_user_id")

        // The adapter starts with no data; rows arrive later through setNewData and addData.
        mAdapter = CollectAdapter(R.layout.industry_detail_item, null)

        setData()
    }


    private fun setData() {

        mCollectRecyclerView.layoutManager = GridLayoutManager(BaseApplication.context, 2)

        mCollectRecyclerView.adapter = mAdapter
        mAdapter.setEnableLoadMore(true)
        // Load-more fires when five items remain below the visible area.
        mAdapter.setPreLoadNumber(5)

        // All data loading is gated on the permission result.
        permissionRequest()
    }

    override fun onRestart() {
        super.onRestart()

        // When the activity comes back, it requests again if either permission is still missing.
        if (!rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) ||
            !rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            permissionRequest()
        }
    }

    /**
     * 权限获取
     */
    private fun permissionRequest() {

        rxPermissions.request(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe {
            // With several permissions, the emitted flag is true only when all of them are
            // granted.
            if (it) {
                // loadData sends nothing while this id is null, so it is set before the first
                // request.
                BaseApplication.UNIQUE_H_ID = Utils.getID(this@CollectActivity)

                if (rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) &&
                    rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    mCollectRecyclerViewLayout.setOnRefreshListener(this)
                    mCollectRecyclerViewLayout.setRefreshing(true)

                    // The first page loads as a refresh: it replaces the list and is stored for
                    // offline use (queryData).
                    mIsRefresh = true
                    loadData(mCurrentPage)

                    // The load-more listener is attached here, after the first page has been
                    // requested.
                    mAdapter.setOnLoadMoreListener(
                        mLoadMoreListener,
                        mCollectRecyclerView
                    )

                    mAdapter.setEmptyView(R.layout.collect_empty)
                }
            } else {
                // Runs when any permission is refused.
                AppInfoUtils().permissionAlert(
                    "在设置-应用-华文头条-权限中开启获取手机信息权限，以正常使用华文头条各项功能",
                    BaseApplication.context, resources, true
                )
            }
        }
    }

    // Signs each request with an MD5 token over the key, a timestamp and the device id. The same
    // timestamp goes with the token. The fixed argument 1 and the page number are passed through
    // unchanged.
    private fun loadData(page: Int) {

        if (Utils.isNetworkConnected(this)) {

            if (BaseApplication.UNIQUE_H_ID != null) {
                val currentTimeMillis = System.currentTimeMillis()
                val tokenStr = "app_key=YOUR_APP_KEY&time_stamp=" +
                        "$currentTimeMillis&unique_str=${BaseApplication.UNIQUE_H_ID}"
                val token = MD5.MD5_32bit(tokenStr)

                mPresenter.collectInfo(
                    BaseApplication.UNIQUE_H_ID!!,
                    currentTimeMillis.toString(),
                    mUserId.toString(),
                    token, 1, page
                )
            }
        } else {
            // When offline, only page 1 falls back to the stored copy and shows a message. Later
            // pages just stop the spinner.
            mCollectRecyclerViewLayout.setRefreshing(false)
            if (page == 1) {
                queryData()
                WidgetUtils().snackUtils(mCollectRecyclerViewLayout, "网络连接异常，请检查网络")
            }
        }
    }

    // Rebuilds the list from stored rows. The adapter gets a copy, so later clearing of
    // mCollectList does not change the adapter's list.
    private fun queryData() {
        mCollectList.clear()
        for (bean in CollectJsonDao.queryCollectAll()) {
            mCollectList.add(CollectItem(0, bean.user_id, bean.collectId, bean.status, bean.title, "",
                    bean.picture, bean.general, bean.label, bean.desc, 0))
        }
        mAdapter.setNewData(ArrayList(mCollectList))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // An item with an empty general field shows a message instead of opening the detail route.
        if (Utils.isNetworkConnected(this)) {
            if (mCollectList[position].general.isNotEmpty()) {
                ARouter.getInstance()
                    .build("/recommendLibrary/RecommendDetailPath")
                    .withString(
                        "RECOMMEND_ITEM_PICTURE_KEY",
                        mCollectList[position].picture
                    )
                    .withString(
                        "RECOMMEND_ITEM_VIDEO_KEY",
                        mCollectList[position].general
                    )
                    .withInt(
                        "RECOMMEND_ITEM_VIDEO_ID_KEY",
                        mCollectList[position].id
                    )
                    .withString(
                        "RECOMMEND_ITEM_VIDEO_TITLE_KEY",
                        mCollectList[position].title
                    )
                    .withString(
                        "RECOMMEND_ITEM_VIDEO_VID_KEY",
                        mCollectList[position].vid
                    )
                    .navigation()
            } else {
                WidgetUtils().snackUtils(view!!, "视频链接失效!")
            }

        } else {
            WidgetUtils().snackUtils(view!!, "网络连接异常，请检查网络")
        }
    }

    // Load-more stays disabled until setRefreshData turns it back on. When offline, the stored
    // copy is shown instead.
    override fun onRefresh() {

        if (Utils.isNetworkConnected(this)) {
            mIsRefresh = true
            mAdapter.setEnableLoadMore(false)
            mCurrentPage = 1
            loadData(mCurrentPage)
        } else {
            queryData()
            WidgetUtils().snackUtils(mCollectRecyclerViewLayout, "网络连接异常，请检查网络")
            mCollectRecyclerViewLayout.setRefreshing(false)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mBackTv -> {
                AppManager.instance.pullActivity(this)
            }
        }
    }

    /**
     * 请求成功
     */
    override fun collectResult(result: CollectJsonBean) {

        // Every successful result stops the spinner, updates the total page count and clears the
        // error flag.
        mCollectRecyclerViewLayout.setRefreshing(false)
        mTotalPage = result.totalPage.toString()
        mIsErr = false

        if (result.list.isNotEmpty()) {
            // A refresh replaces both lists and rewrites the stored copy. Otherwise the page is
            // appended to mCollectList and to the adapter.
            if (mIsRefresh) {
                mCurrentPage = 1
                mCollectList.clear()
                mCollectList.addAll(result.list)
                setRefreshData(mIsRefresh, result.list)
                if (mCurrentPage == 1) {
                    insertCollectData(result)
                }
            } else {
                mCollectList.addAll(result.list)
                mAdapter.addData(result.list)
            }
        } else {
            // An empty result goes to setRefreshData. On a refresh this sets empty data, and the
            // size of 0 ends load-more.
            setRefreshData(mIsRefresh, result.list)
        }
    }

    private fun insertCollectData(result: CollectJsonBean) {
        // All stored rows are deleted first, so the store only ever holds the latest first page.
        CollectJsonDao.deleteCollectAll()
        if (result.list.isNotEmpty()) {
            for (index in 0 until result.list.size) {
                val collectJsonBean = com.torteza.baselibrary.databean.CollectJsonBean()
                collectJsonBean.collectId = result.list[index].id
                collectJsonBean.user_id = result.list[index].user_id
                collectJsonBean.status = result.list[index].status
                collectJsonBean.desc = result.list[index].desc
                collectJsonBean.general = result.list[index].general
                collectJsonBean.label = result.list[index].label
                collectJsonBean.picture = result.list[index].picture
                collectJsonBean.title = result.list[index].title
                CollectJsonDao.insertCollectJson(collectJsonBean)
            }
        }
    }

    /**
     * 更新数据，当数据改变的时候，调用
     */
    private fun setRefreshData(isRefresh: Boolean, data: List<CollectItem>) {

        // Load-more is re-enabled and mIsRefresh is cleared, so the next result appends unless
        // another refresh starts.
        mAdapter.setEnableLoadMore(true)
        mIsRefresh = false
        mCollectRecyclerViewLayout.setRefreshing(false)

        if (isRefresh)
            mAdapter.setNewData(data)

        // A page with fewer than 10 items is treated as the last one. For example, 7 items show
        // the end footer, while 10 items leave load-more open.
        if (data.size < 10) {
            mAdapter.loadMoreEnd(false)
        } else {
            mAdapter.loadMoreComplete()
        }
    }
}
