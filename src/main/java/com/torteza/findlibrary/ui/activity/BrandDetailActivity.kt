/*
 * Shows one brand's header (name, description and picture taken from the intent) above a
 * two-column grid of video items that the presenter loads page by page. Requests go out through
 * loadData to mPresenter, and the results come back in findResult or onError, which update
 * mVideoList and the adapter. mCurrentPage, mTotalPage, mIsErr and mIsRefresh carry the paging
 * state between those callbacks, the load-more listener and pull-to-refresh. No request is made
 * until both the phone-state and storage permissions are granted, because that grant is what sets
 * the device id that loadData signs each request with. Tapping an item opens a routed detail page
 * for its video.
 */
package com.torteza.findlibrary.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.ui.activity.BaseMvpActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.findlibrary.R
import com.torteza.findlibrary.bean.FindDetailJsonBean
import com.torteza.findlibrary.bean.FindItemDetail
import com.torteza.findlibrary.presenter.BrandDetailPresenter
import com.torteza.findlibrary.presenter.view.FindDetailView
import com.torteza.findlibrary.ui.adapter.IndustryItemAdapter

import flyn.Eyes

import kotlinx.android.synthetic.main.activity_brand_detail.*

class BrandDetailActivity : BaseMvpActivity<BrandDetailPresenter>(), FindDetailView,
    SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    // Id read from the intent in initView (0 when absent), sent with every page request.
    private var mId: Int = 0

    private lateinit var mVideoList : ArrayList<FindItemDetail>
    private lateinit var mAdapter: IndustryItemAdapter
    // Last page requested, not last page received: load-more bumps it before the request, and an
    // error leaves it unchanged so the retry asks for the same page.
    private var mCurrentPage = 1
    private lateinit var mBrandName: String
    private lateinit var mBrandDescription: String
    // Set only in findResult from the server's totalPage and parsed back to an Int in
    // mLoadMoreListener.
    private lateinit var mTotalPage: String
    private lateinit var mBrandPictureUrl: String
    // Set by onError and cleared by a successful result or by the retry itself; while true, the
    // next load-more re-requests mCurrentPage instead of advancing.
    private var mIsErr = false
    // Set by onRefresh and cleared in setRefreshData, which runs only for a non-empty result, so
    // it decides whether findResult replaces the list or appends to it.
    private var mIsRefresh = false

    // Reads the tapped item from mVideoList by position and routes only when its general field
    // (the video link) is non-empty, passing picture, link, id, title and vid as extras.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        //进入视频详情页面
        if (mVideoList[position].general.isNotEmpty()) {
            ARouter.getInstance().build("/recommendLibrary/RecommendDetailPath")
                .withString("RECOMMEND_ITEM_PICTURE_KEY", mVideoList[position].picture)
                .withString("RECOMMEND_ITEM_VIDEO_KEY", mVideoList[position].general)
                .withInt("RECOMMEND_ITEM_VIDEO_ID_KEY", mVideoList[position].id)
                .withString("RECOMMEND_ITEM_VIDEO_TITLE_KEY", mVideoList[position].title)
                .withString("RECOMMEND_ITEM_VIDEO_VID_KEY", mVideoList[position].vid)
                .navigation()
        } else {
            Toast.makeText(this, "视频链接失效!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRefresh() {
        mIsRefresh = true
        // Load-more is switched off so a page request cannot run alongside the refresh;
        // setRefreshData turns it back on.
        mAdapter.setEnableLoadMore(false)
        // mCurrentPage is left alone here and only reset to 1 once the refresh result arrives, so
        // a failed refresh keeps the old page count.
        loadData(1)
    }

    //请求失败：停止刷新，上拉加载显示失败，点击重试时再请求失败的那一页
    override fun onError(text: String) {
        super.onError(text)
        mBrandDetailRecyclerViewLayout.isRefreshing = false
        // Combined with loadMoreFail, this makes the footer's retry call mLoadMoreListener, which
        // then re-requests the failed page.
        mIsErr = true
        mAdapter.loadMoreFail()
    }

    override fun findResult(result: FindDetailJsonBean) {
        mBrandDetailRecyclerViewLayout.isRefreshing = false
        mTotalPage = result.totalPage.toString()
        mIsErr = false
        // Ends the footer's loading state before any data is added, so the next scroll near the
        // end can trigger another load.
        mAdapter.loadMoreComplete()
        // An empty page changes nothing, neither the list nor mIsRefresh.
        if (result.list.isNotEmpty()) {
            if (mIsRefresh) {
                // For example, after paging to page 3 a successful refresh drops back to 1, so the
                // next load-more asks for page 2.
                mCurrentPage = 1
                // mVideoList is kept in step with the adapter's data, because onItemClick reads
                // items from it by position.
                mVideoList.clear()
                mVideoList.addAll(result.list)
                setRefreshData(true, result.list)
            } else {
                mVideoList.addAll(result.list)
                // Appends under the items already shown, in the same order as mVideoList.
                mAdapter.addData(result.list)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_detail)
        // initView must come first: setListener and permissionRequest both use the adapter and
        // presenter it creates.
        initView()
        setListener()
        permissionRequest()
    }

    private fun setListener() {
        mAdapter.onItemClickListener = this
    }

    override fun onRestart() {
        super.onRestart()
        // Asks again when either permission is still missing.
        if (!rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) || !rxPermissions
                .isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionRequest()
        }
    }

    private fun permissionRequest() {
        // The subscriber gets true only when both permissions are granted; otherwise it shows the
        // settings alert.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { success ->
            if (success) {
                // Filling UNIQUE_H_ID here is what lets loadData send requests at all.
                BaseApplication.UNIQUE_H_ID = Utils.getID(this@BrandDetailActivity)
                if (rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) && rxPermissions.isGranted
                        (Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    loadData(mCurrentPage)
                    // The load-more and refresh listeners are attached only after permission, so
                    // neither can fire a request before the device id exists.
                    mAdapter.setOnLoadMoreListener(mLoadMoreListener, mBrandRecyclerView)
                    mBrandDetailRecyclerViewLayout.setOnRefreshListener(this)
                    mBrandDetailRecyclerViewLayout.isRefreshing = true
                }
            } else {
                AppInfoUtils().permissionAlert("在设置-应用-示例应用-权限中开启获取手机信息、存储空间权限，以正常使用示例应用各项功能", BaseApplication.context, resources, true)
            }
        }
    }

    private val mLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // For example, with mTotalPage "3" and mCurrentPage 3 the footer ends, while at page 2 it
        // moves to 3 and requests it.
        if (!mIsErr && mCurrentPage >= Integer.parseInt(mTotalPage)) {
            //数据全部加载完毕
            mAdapter.loadMoreEnd()
        } else {
            if (mIsErr) {
                //获取更多数据失败后点击重试：再请求失败的那一页
                mIsErr = false
                loadData(mCurrentPage)
            } else {
                //获取更多数据，加载状态保持到 findResult
                mCurrentPage += 1
                loadData(mCurrentPage)
            }
        }
    }

    private fun loadData(page: Int) {
        // Without a device id the call returns silently, and no loading or refresh state is
        // cleared.
        if (BaseApplication.UNIQUE_H_ID != null) {
            val now = System.currentTimeMillis()
            //请求签名：app_key、时间戳与设备标识拼接后取 MD5
            val md5 = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=" + now.toString() + "&unique_str=" +
                    BaseApplication.UNIQUE_H_ID)
            // The same timestamp string goes into both the signature and the request.
            mPresenter
                .brandRequestList(BaseApplication.UNIQUE_H_ID!!, now.toString(), md5, 1, mId, page)
        }
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // Extras read here fill the header below and supply the id for page requests.
        mId = intent.getIntExtra("INDUSTRY_ITEM_ID_KEY", 0)
        mBrandPictureUrl = intent.getStringExtra("BRAND_ITEM_PICTURE_KEY")
        mBrandName = intent.getStringExtra("BRAND_ITEM_NAME_KEY")
        mBrandDescription = intent.getStringExtra("BRAND_ITEM_DESCRIPTION")
        mBrandRecyclerView.layoutManager = GridLayoutManager(BaseApplication.context, 2)
        mPresenter = BrandDetailPresenter()
        mPresenter.setMView(this)
        mVideoList = ArrayList()
        //沉浸式状态栏
        Eyes.translucentStatusBar(this,true)
        mAdapter = IndustryItemAdapter(R.layout.industry_detail_item, null)
        mBrandRecyclerView.adapter = mAdapter
        //添加头部
        val headerView = LayoutInflater.from(BaseApplication.context).inflate(R.layout
                .prize_header, null)
        // The header sits at index 0, above the grid items.
        mAdapter.addHeaderView(headerView, 0)
        headerView.findViewById<ConstraintLayout>(R.id.mHeadLayout).setBackgroundColor(resources.getColor(R.color
                .mineBackGroundColor))
        headerView.findViewById<TextView>(R.id.prizeHeaderAdNameTextView).setTextColor(resources.getColor(R.color
                                                                                        .mineNickTextColor))
        headerView.findViewById<TextView>(R.id.prizeHeaderAdNameTextView).text = mBrandName
        headerView.findViewById<TextView>(R.id.prizeHeaderAdDescription).setTextColor(resources.getColor(R.color
                                                                                       .mineNickTextColor))
        headerView.findViewById<TextView>(R.id.prizeHeaderAdDescription).text = mBrandDescription
        headerView.findViewById<TextView>(R.id.mBackTv).setOnClickListener {
            finish()
        }
        Glide.with(BaseApplication.context)
                .load("http://api.media.example/" + mBrandPictureUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions().priority(Priority.HIGH))
                .into(headerView.findViewById<ImageView>(R.id.prizeHeaderAdImageView))
        //设置滑动监听
        mAdapter.setEnableLoadMore(true)
        // Starts load-more early, before the user reaches the last row.
        mAdapter.setPreLoadNumber(5)
        // Pauses Glide image loads while the list moves and resumes them once it stops.
        mBrandRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(BaseApplication.context).resumeRequests()
                } else {
                    Glide.with(BaseApplication.context).pauseRequests()
                }
            }
        })
    }

    private fun setRefreshData(isRefresh: Boolean, data: List<FindItemDetail>) {
        mAdapter.setEnableLoadMore(true)
        mIsRefresh = false
        mBrandDetailRecyclerViewLayout.isRefreshing = false
        val size = data.size
        if (isRefresh) {
            // Replaces the adapter's whole data set, matching the cleared and refilled mVideoList.
            mAdapter.setNewData(data)
        }
        // A first page shorter than 10 items is treated as the last one: loadMoreEnd(false) shows
        // the end footer. For example, 8 items end paging, while 10 leave load-more open.
        if (size < 10) {
            mAdapter.loadMoreEnd(false)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

}
