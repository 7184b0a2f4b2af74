package com.torteza.recommendlibrary.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.ui.activity.BaseMvpActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.baselibrary.widgets.WidgetUtils
import com.torteza.recommendlibrary.jsonBean.TagItem
import com.torteza.recommendlibrary.jsonBean.TagJsonBean
import com.torteza.recommendlibrary.presenter.TagVideoPresenter
import com.torteza.recommendlibrary.presenter.view.TagVideoView
import com.torteza.recommendlibrary.ui.adapter.TagVideoAdapter
import com.torteza.videolibrary.R

import kotlinx.android.synthetic.main.activity_recommend_tag.*

class RecommendTagActivity: BaseMvpActivity<TagVideoPresenter>(), TagVideoView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    //行业Item列表
    private lateinit var mIndustryList: ArrayList<TagItem>

    //标签行业Item  Id
    private var mTagId = 0

    //标签行业Item Title
    private lateinit var mTitle: String

    //标签行业详情适配器
    private lateinit var mAdapter: TagVideoAdapter

    //数据刷新 参数
    private var mIsErr = false
    private var mIsRefresh = false
    private lateinit var mTotalPage: String
    private var mCurrentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_tag)
        initView()

        // This must run after initView, because it uses mAdapter.
        setListener()

        permissionRequest()
    }

    private fun setListener(){
        mBackTv.setOnClickListener {
            finish()
        }
        mAdapter.onItemClickListener = this
        mTagRecyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                // Image loading is paused while the list scrolls and resumes when it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    Glide.with(BaseApplication.context).resumeRequests()
                }
                else {
                    Glide.with(BaseApplication.context).pauseRequests()
                }
            }
        })
    }

    override fun onRestart() {
        super.onRestart()
        // Permissions are asked for again when either one is missing.
        if (!rxPermissions.isGranted("android.permission.READ_PHONE_STATE")
                || !rxPermissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            permissionRequest()
        }
    }

    private fun permissionRequest() {
        rxPermissions.request("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe { granted ->
            if (granted) {
                // The ID is stored before loadData, which needs it.
                BaseApplication.UNIQUE_H_ID = Utils.getID(this)
                //判断读写权限是否允许
                if (rxPermissions.isGranted("android.permission.READ_PHONE_STATE")
                        && rxPermissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // Data loads only once both permissions are granted.
                    loadData(mCurrentPage)
                }
            } else {
                AppInfoUtils().permissionAlert(
                        "在设置-应用-华文头条-权限中开启获取手机信息权限，以正常使用华文头条各项功能",
                        BaseApplication.context,
                        resources,
                        true)
            }
        }
    }

    /**
     * 加载数据
     */
    private fun loadData(page: Int) {
        // No request is made until permissionRequest has stored the unique ID, so an early refresh
        // or load more does nothing.
        if (BaseApplication.UNIQUE_H_ID != null) {
            val timeMillis = System.currentTimeMillis()
            // The signature hashes the same millisecond timestamp that is sent with the request,
            // so both must come from this one timeMillis value.
            val token = MD5.MD5_32bit("app_key=APP_KEY_PLACEHOLDER&time_stamp=$timeMillis&unique_str=${BaseApplication.UNIQUE_H_ID}")
            mPresenter.tagVideo(BaseApplication.UNIQUE_H_ID!!, timeMillis.toString(), page, token, 1, mTagId)
        }
    }

    @SuppressLint("InflateParams")
    private fun initView() {

        mPresenter = TagVideoPresenter()
        mPresenter.mView = this

        //获取乘载数据Id及标题
        mTagId = intent.getIntExtra("INDUSTRY_ITEM_ID_KEY",0)
        mTitle = intent.getStringExtra("INDUSTRY_ITEM_TITLE")
        //标题
        if (mTitle.isNotEmpty()) detailTitle.text = mTitle

        mTagRecyclerView.layoutManager = GridLayoutManager(BaseApplication.context,2)

        //初始化行业视频集合
        mIndustryList = ArrayList()
        mAdapter = TagVideoAdapter(R.layout.industry_detail_item,null)
        mTagRecyclerView.adapter = mAdapter
        //上拉加载
        mAdapter.setEnableLoadMore(true)
        //设置预加载的位置
        mAdapter.setPreLoadNumber(5)
        //设置上拉加载监听
        mAdapter.setOnLoadMoreListener(mLoadMoreListener, mTagRecyclerView)
        //设置空布局
        mAdapter.emptyView = LayoutInflater.from(BaseApplication.context).inflate(R.layout.tag_video_empty, null)
        //设置刷新监听
        mTagRecyclerViewLayout.setOnRefreshListener(this)
        //下拉刷新样式
        mTagRecyclerViewLayout.isRefreshing = true
    }

    /**
     * 设置 上拉加载 监听
     */
    private val mLoadMoreListener: BaseQuickAdapter.RequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // mTotalPage is only set in tagVideoResult, so this relies on at least one result having
        // arrived first.
        // After a failure (the footer's retry tap) the failed page is asked for again.
        if (!mIsErr && mCurrentPage >= Integer.parseInt(mTotalPage)) {
            mAdapter.loadMoreEnd()
        } else {
            if (mIsErr) {
                mIsErr = false
                loadData(mCurrentPage)
            } else {
                // The page is advanced before the request, so the next page is asked for.
                // Load-more stays in its loading state until tagVideoResult.
                mCurrentPage++
                loadData(mCurrentPage)
            }
        }
    }

    /**
     * 数据刷新
     */
    private fun setRefreshData(isRefresh: Boolean, data: List<TagItem>) {
        //重设上拉加载
        mAdapter.setEnableLoadMore(true)
        mIsRefresh = false
        //刷新状态
        mTagRecyclerViewLayout.isRefreshing = false
        //数据长度
        val size = data.size
        if (isRefresh) {
            mAdapter.setNewData(data)
        }
        // Fewer than 10 items counts as the last page. For example, 7 items on a refresh calls
        // loadMoreEnd(true), which ends loading without the no-more footer.
        if (size < 10) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    /**
     * 刷新数据
     */
    override fun onRefresh() {
        // This flag makes the next result replace the data instead of appending it. Load more is
        // turned off so it cannot run during a refresh.
        mIsRefresh = true
        mAdapter.setEnableLoadMore(false)
        loadData(1)
    }

    /**
     * Item 点击监听
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // mIndustryList indexes by adapter position, so it must stay in step with the adapter's
        // data. An item with no video link only shows a snackbar.
        if (mIndustryList[position].general.isNotEmpty()) ARouter.getInstance().build("/recommendLibrary/RecommendDetailPath")
                .withString("RECOMMEND_ITEM_PICTURE_KEY",mIndustryList[position].picture)
                .withString("RECOMMEND_ITEM_VIDEO_KEY",mIndustryList[position].general)
                .withInt("RECOMMEND_ITEM_VIDEO_ID_KEY",mIndustryList[position].id)
                .withString("RECOMMEND_ITEM_VIDEO_TITLE_KEY",mIndustryList[position].title)
                .navigation()
        else WidgetUtils().snackUtils(view!!, "视频链接失效!")
    }

    /**
     * 行业主题更多分类 数据后台返回数据成功
     */
    override fun tagVideoResult(result: TagJsonBean) {
        mTagRecyclerViewLayout.isRefreshing = false
        mTotalPage = result.totalPage.toString()
        mIsErr = false
        mAdapter.loadMoreComplete()
        // An empty result leaves the list, the adapter and the current page unchanged.
        if (result.list.isNotEmpty()){
            // On refresh the list is replaced and paging restarts at page 1. Otherwise the new
            // page is appended to both the list and the adapter.
            if (mIsRefresh){
                mCurrentPage = 1
                mIndustryList.clear()
                mIndustryList.addAll(result.list)
                setRefreshData(mIsRefresh,result.list)
            }else{
                mIndustryList.addAll(result.list)
                mAdapter.addData(result.list)
            }
        } else if (mIsRefresh) {
            // The old items stay; paging goes on from them.
            mIsRefresh = false
            mAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * 请求失败
     */
    override fun onError(text: String) {
        super.onError(text)
        // The footer reports the failure, and its retry tap asks for the same page again. A failed
        // first page or refresh stops the spinner, so the list can be pulled again.
        mIsErr = true
        mAdapter.loadMoreFail()
        mTagRecyclerViewLayout.isRefreshing = false
    }
}
