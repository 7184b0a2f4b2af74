/*
 * Shows a two-column, paged grid of recommended items for one tag, fetched through
 * RecommendItemPresenter and delivered back through the RecommendItemView callbacks
 * recommendItemResult and onError. loadData signs each request and sends the page number. A result
 * either replaces the list, after a pull-to-refresh, or is appended to it. The load-more listener,
 * the refresh handler and the callbacks share mCurrentPage, mTotalPage, mIsRefresh and mIsErr to
 * decide which page is fetched next. initView must run before loadData, because it creates the
 * presenter, adapter and list that every later call uses.
 */
package com.torteza.recommendlibrary.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.recommendlibrary.jsonBean.RecommendItemDetail
import com.torteza.recommendlibrary.jsonBean.RecommendItemJsonBean
import com.torteza.recommendlibrary.jsonBean.TagVocation
import com.torteza.recommendlibrary.presenter.RecommendItemPresenter
import com.torteza.recommendlibrary.presenter.view.RecommendItemView
import com.torteza.recommendlibrary.ui.adapter.RecommendItemAdapter
import com.torteza.videolibrary.R

class RecommendItemFragment : LazyFragment(), RecommendItemView,
    SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * The tag whose items are listed; onCreate reads it from the arguments that newInstance sets,
     * and its id goes with every request.
     */
    private var mData: TagVocation? = null

    /**
     * The server's total page count, kept as text; initView sets it to empty, and it holds a
     * number only after the first successful result.
     */
    private lateinit var mTotalPage: String
    private lateinit var mAdapter: RecommendItemAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRefreshView: SwipeRefreshLayout
    /**
     * Mirrors the adapter's items by index, so onItemClick can look up the tapped item's fields.
     */
    private lateinit var mRecommendItemList: ArrayList<RecommendItemDetail>
    /**
     * Set by onRefresh so that the next result replaces the list instead of extending it.
     */
    private var mIsRefresh = false
    /**
     * The 1-based number of the page last requested.
     */
    private var mCurrentPage = 1
    /**
     * Set when a request fails or the device is offline, so the next load-more repeats
     * mCurrentPage instead of advancing.
     */
    private var mIsErr = false
    private val mLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            // Load-more stops once mCurrentPage reaches the server's totalPage. After a request
            // error (the footer's retry tap) it requests the failed page again.
            if (!mIsErr && mCurrentPage >= mTotalPage.toInt()) {
                mAdapter.loadMoreEnd()
            } else {
                if (mIsErr) {
                    mIsErr = false
                    loadData(mCurrentPage)
                } else {
                    // The page number advances before the request is sent. Load-more stays in its
                    // loading state until the results arrive in recommendItemResult.
                    mCurrentPage++
                    loadData(mCurrentPage)
                }
            }
        }
    }

    override fun recommendItemResult(result: RecommendItemJsonBean) {
        mRefreshView.isRefreshing = false
        // Example: a totalPage of 3 is stored as "3"; once mCurrentPage reaches 3, the next
        // load-more calls loadMoreEnd.
        mTotalPage = result.totalPage.toString()
        mIsErr = false
        mAdapter.loadMoreComplete()

        if (result.list.isNotEmpty()) {
            if (mIsRefresh) {
                // Paging restarts after a refresh, so the next load-more asks for page 2.
                mCurrentPage = 1
                mRecommendItemList.clear()
                mRecommendItemList.addAll(result.list)
                setRefreshData(mIsRefresh, result.list)
            } else {
                // The list and the adapter are extended with the same items, which keeps their
                // indexes aligned.
                mRecommendItemList.addAll(result.list)
                mAdapter.addData(result.list)
            }
        } else if (mIsRefresh) {
            // The old items stay; paging goes on from them.
            mIsRefresh = false
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments!!.getSerializable("RECOMMEND_TAG_KEY")
        // The fragment needs the bundle from newInstance; without arguments the !! throws.
        mData = arguments!!.getSerializable("RECOMMEND_TAG_KEY") as TagVocation
    }

    override fun getResId(): Int = R.layout.fragment_recommend_tag

    override fun onRealViewLoaded(view: View) {
        mRecyclerView = view.findViewById(R.id.mRecommendItemRecyclerView)
        mRefreshView = view.findViewById(R.id.mRecommendRefreshView)

        initView()
        // On a fresh fragment mCurrentPage is 1, so the first page is requested.
        loadData(mCurrentPage)
        setListener()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        mRecyclerView.layoutManager = GridLayoutManager(BaseApplication.context, 2)
        mPresenter = RecommendItemPresenter()
        mPresenter.mView = this
        mTotalPage = ""
        mRecommendItemList = ArrayList()
        // Starting with null data shows the empty view until the first items arrive.
        mAdapter = RecommendItemAdapter(R.layout.recommend_item, null)
        mRecyclerView.adapter = mAdapter
        mAdapter.emptyView =
            LayoutInflater.from(BaseApplication.context).inflate(R.layout.tag_video_empty, null)
        mAdapter.setEnableLoadMore(true)
        // Load-more fires when five items remain below the visible area.
        mAdapter.setPreLoadNumber(5)
        mAdapter.setOnLoadMoreListener(mLoadMoreListener, mRecyclerView)
        mRefreshView.setOnRefreshListener(this)
        // The spinner shows during the first load; recommendItemResult, onError and the failure
        // branches of loadData clear it.
        mRefreshView.isRefreshing = true
    }

    private fun loadData(page: Int) {
        if (Utils.isNetworkConnected(BaseApplication.context)) {
            if (BaseApplication.UNIQUE_H_ID != null) {
                // The same timestamp is signed and sent, so the server can rebuild the signature
                // from the request fields.
                val currentTime = System.currentTimeMillis()
                // Request token: MD5 over app key, timestamp and unique id
                val signature = MD5.MD5_32bit(
                    "app_key=YOUR_APP_KEY" + "&" +
                            "time_stamp=$currentTime" + "&" +
                            "unique_str=${BaseApplication.UNIQUE_H_ID}"
                )
                mPresenter.recommendItemRequestList(
                    BaseApplication.UNIQUE_H_ID!!,
                    currentTime.toString(),
                    signature,
                    1,
                    mData!!.id,
                    page
                )
            } else {
                // With no unique id no request is sent, and load-more is not marked as failed.
                Toast.makeText(activity, "未获取到权限", Toast.LENGTH_SHORT).show()
                mRefreshView.isRefreshing = false
            }
        } else {
            // The offline toast appears only for the first page, so load-more attempts while
            // offline stay silent; they fail like a failed request, and the footer offers a retry.
            if (page == 1) {
                Toast.makeText(
                    activity, "网络连接异常，请检查网络",
                    Toast.LENGTH_SHORT
                ).show()
            }
            mRefreshView.isRefreshing = false
            mIsErr = true
            mAdapter.loadMoreFail()
        }
    }

    /**
     * Replaces the adapter's data with a fresh first page and decides from the page size whether
     * paging can continue.
     */
    private fun setRefreshData(isRefresh: Boolean, data: List<RecommendItemDetail>) {
        mAdapter.setEnableLoadMore(true)
        mIsRefresh = false
        mRefreshView.isRefreshing = false
        val size = data.size
        if (isRefresh) {
            mAdapter.setNewData(data)
        }
        // Example: a refresh that returns 7 items ends paging at once with the end footer visible;
        // 10 or more items leave paging open.
        if (size < 10) {
            mAdapter.loadMoreEnd(false)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    /**
     * position indexes mRecommendItemList, which stays in step with the adapter's items.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (Utils.isNetworkConnected(BaseApplication.context)) {
            // An item with an empty general field has no playable link, so tapping it only shows a
            // toast.
            if (mRecommendItemList[position].general.isNotEmpty()) {
                // The detail screen gets the item's picture, video link, id, title and vid as
                // route extras.
                val postcard = ARouter.getInstance().build("/recommendLibrary/RecommendDetailPath")
                postcard.withString(
                    "RECOMMEND_ITEM_PICTURE_KEY",
                    mRecommendItemList[position].picture
                )
                postcard.withString("RECOMMEND_ITEM_VIDEO_KEY", mRecommendItemList[position].general)
                postcard.withInt("RECOMMEND_ITEM_VIDEO_ID_KEY", mRecommendItemList[position].id)
                postcard.withString(
                    "RECOMMEND_ITEM_VIDEO_TITLE_KEY",
                    mRecommendItemList[position].title
                )
                postcard.withString("RECOMMEND_ITEM_VIDEO_VID_KEY", mRecommendItemList[position].vid)
                postcard.navigation()
            } else {
                Toast.makeText(activity, "视频链接失效!", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(
                activity, "网络连接异常，请检查网络",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setListener() {
        mAdapter.onItemClickListener = this
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                // Glide loads images only while the list is at rest; any drag or fling pauses its
                // requests until scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(BaseApplication.context).resumeRequests()
                } else {
                    Glide.with(BaseApplication.context).pauseRequests()
                }
            }
        })
    }

    /**
     * Also called by the presenter when a request fails.
     */
    override fun onError(text: String) {
        super.onError(text)
        // The footer reports the failure, and its retry tap requests the same page again. A
        // failed first page or refresh stops the spinner, so the list can be pulled again.
        mIsErr = true
        mAdapter.loadMoreFail()
        mRefreshView.isRefreshing = false
    }

    override fun onRefresh() {
        mIsRefresh = true
        // Load-more is turned off so that a footer request can't run alongside the page-1 refresh;
        // the refresh result turns it back on.
        mAdapter.setEnableLoadMore(false)
        loadData(1)
    }

    companion object {
        /**
         * The shown way to create the fragment with the tag that onCreate reads back under the
         * same key.
         */
        fun newInstance(data: TagVocation): RecommendItemFragment {
            val bundle = Bundle()
            bundle.putSerializable("RECOMMEND_TAG_KEY", data)
            val fragment = RecommendItemFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
