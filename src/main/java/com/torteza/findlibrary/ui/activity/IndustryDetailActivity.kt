/*
 * Shows a two-column, paged list of items for one category, whose id and title arrive as intent
 * extras, and opens a detail route when an item with a video link is tapped. Loading starts only
 * after the phone-state and storage permissions are granted; that callback fetches the first page
 * and attaches the load-more and pull-to-refresh listeners. Each request goes through the
 * presenter, which answers through findResult or onError. The flags mIsRefresh and mIsErr, with
 * mCurrentPage and mTotalPage, carry paging state between those callbacks and the load-more
 * listener.
 */
package com.torteza.findlibrary.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.ui.activity.BaseMvpActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.findlibrary.R
import com.torteza.findlibrary.bean.FindDetailJsonBean
import com.torteza.findlibrary.bean.FindItemDetail
import com.torteza.findlibrary.presenter.FindDetailPresenter
import com.torteza.findlibrary.presenter.view.FindDetailView
import com.torteza.findlibrary.ui.adapter.IndustryItemAdapter

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_industry_detail.*

@Route(path = "/findLibrary/IndustryDetail")
class IndustryDetailActivity: BaseMvpActivity<FindDetailPresenter>(),
        FindDetailView,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener{

    // Read from the intent in initView, falling back to 0 when the extra is absent, and sent with
    // every list request.
    private var mId:Int = 0 //id

    private lateinit var mTitle:String //分类标题

    // Mirrors the adapter's rows so onItemClick can look up the tapped item by position;
    // findResult clears and refills it on refresh and appends to it otherwise.
    private lateinit var mIndustryList:ArrayList<FindItemDetail> //行业列表

    private lateinit var mAdapter: IndustryItemAdapter

    // Advanced by the load-more listener before its request, and reset to 1 when a refresh result
    // with items arrives.
    private var mCurrentPage: Int = 1 //当前页数

    // Set by onRefresh; while true, findResult replaces the list instead of appending, and
    // setRefreshData clears it again.
    private var mIsRefresh: Boolean = false

    // Uninitialized until the first findResult; holds the server's total page count.
    private lateinit var mTotalPage: String

    // Set by onError and cleared by findResult; while set, the next load-more repeats mCurrentPage
    // instead of advancing.
    private var mIsErr: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_industry_detail)
        initView()
        setListener()
        permissionRequest()
    }

    override fun onRestart() {
        super.onRestart()
        // The prompt is repeated when either permission is still missing.
        if(!rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)
                || !rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionRequest()
    }

    //权限请求
    private fun permissionRequest() {
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Consumer<Boolean> {
            override fun accept(t: Boolean?) {
                if (t!!) {
                    // The device id is fetched before anything else because loadData sends no
                    // request while BaseApplication.UNIQUE_H_ID is null.
                    BaseApplication.UNIQUE_H_ID = Utils.getID(this@IndustryDetailActivity)
                    if (rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)
                            && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Refresh and load-more listeners are attached only here, so neither can
                        // fire before permissions are granted; the spinner is shown for the
                        // request just sent.
                        loadData(mCurrentPage)
                        mAdapter.setOnLoadMoreListener(mLoadMoreListener, mIndustryRecyclerView)
                        mDetailRecyclerViewLayout.setOnRefreshListener(this@IndustryDetailActivity)
                        mDetailRecyclerViewLayout.isRefreshing = true
                    }
                } else {
                    // When permission is refused, an alert explains how to enable it in the system
                    // settings, and nothing is loaded.
                    AppInfoUtils().permissionAlert("在设置-应用-华文头条-权限中开启获取手机信息、存储空间权限，以正常使用华文头条各项功能"
                            ,BaseApplication.context,resources,true)
                }
            }
        })
    }

    /**
     * 刷新
     */
    override fun onRefresh() {
        mIsRefresh = true
        // Load-more stays off while page 1 reloads, so no page request runs alongside it;
        // setRefreshData turns it back on.
        mAdapter.setEnableLoadMore(false)
        loadData(1)
    }

    //列表item点击事件
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only items with a non-empty general value, passed on as the video value, open the detail
        // route; the others show a toast.
        if(mIndustryList[position].general.isNotEmpty()){
            ARouter.getInstance().build("/recommendLibrary/RecommendDetailPath")
                    .withString("RECOMMEND_ITEM_PICTURE_KEY",mIndustryList[position].picture)
                    .withString("RECOMMEND_ITEM_VIDEO_KEY",mIndustryList[position].general)
                    .withInt("RECOMMEND_ITEM_VIDEO_ID_KEY",mIndustryList[position].id)
                    .withString("RECOMMEND_ITEM_VIDEO_TITLE_KEY",mIndustryList[position].title)
                    .navigation()
        }else{
            Toast.makeText(this,"视频链接失效!",Toast.LENGTH_SHORT).show()
        }
    }

    //加载更多（上拉加载更多）
    private val mLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener{
        override fun onLoadMoreRequested() {
            // mTotalPage is written by findResult as a string and parsed back here. Pages count
            // from 1, so on page 3 of 3 loading ends.
            // After a failure (the footer's retry tap) the failed page is asked for again; load-more
            // stays in its loading state until findResult.
            if(!mIsErr && mCurrentPage >= mTotalPage.toInt()){
                mAdapter.loadMoreEnd()
            }else{
                if(mIsErr){
                    mIsErr = false
                    loadData(mCurrentPage)
                }else{
                    mCurrentPage +=1
                    loadData(mCurrentPage)
                }
            }
        }
    }

    /**
     * 设置刷新
     */
    private fun setRefreshData(isRefresh: Boolean,data:MutableList<FindItemDetail>){
        // Runs only for refresh results. It re-enables the load-more that onRefresh disabled and
        // clears the refresh flag.
        mAdapter.setEnableLoadMore(true)
        mIsRefresh = false
        mDetailRecyclerViewLayout.isRefreshing = false
        val size = data.size
        if(isRefresh){
            mAdapter.setNewData(data)
        }
        // A refreshed first page under 10 items is taken as the whole list: with 7 items,
        // loadMoreEnd(false) shows the end footer and no further page is requested. With 10 or
        // more items, load-more stays active.
        if(size < 10){
            mAdapter.loadMoreEnd(false)
        }else{
            mAdapter.loadMoreComplete()
        }
    }

    //请求失败：停止刷新，上拉加载显示失败，点击重试时再请求失败的那一页
    override fun onError(text: String) {
        super.onError(text)
        // The spinner and the footer are both reset, whichever request failed; loadMoreFail turns
        // the footer into a retry tap that goes back through mLoadMoreListener.
        mDetailRecyclerViewLayout.isRefreshing = false
        mIsErr = true
        mAdapter.loadMoreFail()
    }

    //设置获取列表方法
    override fun findResult(result: FindDetailJsonBean){
        mDetailRecyclerViewLayout.isRefreshing = false
        mTotalPage = result.totalPage.toString()
        mIsErr = false
        // The footer leaves its loading state before the empty check, so it is reset even when a
        // page has no items.
        mAdapter.loadMoreComplete()
        // An empty page changes neither the list nor mCurrentPage.
        if(result.list.isEmpty())
            return
        if(mIsRefresh){
            // A refresh always loads page 1, so paging restarts from there.
            mCurrentPage =1
            mIndustryList.clear()
            mIndustryList.addAll(result.list)
            setRefreshData(mIsRefresh,result.list)
        }else{
            mIndustryList.addAll(result.list)
            mAdapter.addData(result.list)
        }
    }

    private fun setListener(){
        mBackTv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        mAdapter.setOnItemClickListener(this)
    }

    //加载数据
    private fun loadData(page:Int){
        when {
            BaseApplication.UNIQUE_H_ID != null -> {
                // Each request is signed: the app key, millisecond timestamp and device id are
                // joined into a query-style string and hashed with MD5. The same timestamp is sent
                // alongside the hash.
                val timeStamp = System.currentTimeMillis()
                val key = "app_key=YOUR_APP_KEY&time_stamp=$timeStamp&unique_str=${BaseApplication.UNIQUE_H_ID}"
                val token = MD5.MD5_32bit(key)
                mPresenter.findRequestList(BaseApplication.UNIQUE_H_ID!!,timeStamp.toString(),token,1,mId,page)
            }
            else -> {
                // Reached when the permission flow has not set the device id.
                Toast.makeText(this, "未获取到权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun initView(){
        // ARouter注入
        ARouter.getInstance().inject(this)

        mId = intent.getIntExtra("INDUSTRY_ITEM_ID_KEY",0)

        mTitle = intent.getStringExtra("INDUSTRY_ITEM_TITLE")

        // The title text is replaced only when a non-empty title arrives.
        if(mTitle.isNotEmpty()){
            detailTitle.text = mTitle
        }

        mIndustryRecyclerView.layoutManager = GridLayoutManager(BaseApplication.context,2)

        mPresenter = FindDetailPresenter()

        mPresenter.mView = this

        mIndustryList = ArrayList()

        // The adapter starts with no data; the first page is appended through addData in
        // findResult.
        mAdapter = IndustryItemAdapter(R.layout.industry_detail_item,null)

        mIndustryRecyclerView.adapter = mAdapter

        mAdapter.setEnableLoadMore(true)

        // Load-more fires once scrolling comes within 5 items of the end, before the footer is
        // visible.
        mAdapter.setPreLoadNumber(5)

        // Shown while the adapter has no rows.
        mAdapter.emptyView = LayoutInflater.from(BaseApplication.context).inflate(R.layout.industry_empty,null)

        mIndustryRecyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                // Image requests are paused in every scroll state except idle, that is while
                // dragging or flinging, and resumed once scrolling stops.
                when(newState){
                    RecyclerView.SCROLL_STATE_IDLE ->{
                        Glide.with(BaseApplication.context).resumeRequests()
                    }

                    else ->{
                        Glide.with(BaseApplication.context).pauseRequests()
                    }
                }
            }
        })

    }
}
