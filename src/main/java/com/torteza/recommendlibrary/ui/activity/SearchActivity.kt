/*
 * Drives a search screen. Before a search it shows a fixed list of hot keywords and up to ten
 * recent history keys as tag layouts; after a search it shows paged results in a RecyclerView. A
 * search, from the keyboard action or the search button, saves the key to history, builds a fresh
 * adapter, resets paging and then asks for the phone-state permission. Once that is granted,
 * loadData signs a request and hands it to SearchPresenter. Results come back through
 * searchResult, which appends hits and records the total page count that the load-more listener
 * checks, while onError and offline paging set mIsErr so the next load-more retries the same page.
 */
package com.torteza.recommendlibrary.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.dao.SearchHistoryDao
import com.torteza.baselibrary.databean.SearchHistory
import com.torteza.baselibrary.ui.activity.BaseMvpActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.baselibrary.widgets.DefaultTextWatcher
import com.torteza.baselibrary.widgets.WidgetUtils
import com.torteza.recommendlibrary.jsonBean.Hit
import com.torteza.recommendlibrary.jsonBean.SearchJsonBean
import com.torteza.recommendlibrary.presenter.SearchPresenter
import com.torteza.recommendlibrary.presenter.view.SearchView
import com.torteza.recommendlibrary.ui.adapter.SearchAdapter
import com.torteza.recommendlibrary.ui.adapter.SearchTagAdapter
import com.torteza.videolibrary.R

import kotlinx.android.synthetic.main.activity_search.*

@Route(path = "/recommendLibrarySearch/SearchPath")
class SearchActivity : BaseMvpActivity<SearchPresenter>(), SearchView, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    // Replaced together with mSearchList on each search in searchSetData; both are lateinit, so
    // onItemClick and the load-more and error callbacks rely on a search having run first.
    private lateinit var mAdapter: SearchAdapter
    // 1-based page number sent with each request; reset to 1 per search and incremented by the
    // load-more listener.
    private var mCurrentPage = 1
    // Total page count from the latest result, kept as a string and parsed by the load-more
    // listener; initView sets it to an empty string.
    private var mTotalPage: String? = null
    // True after a failed or offline page load, so the next load-more requests the same page
    // instead of advancing.
    private var mIsErr = false
    // Set when a search starts and cleared by the clear icon; when the text box is empty it
    // decides whether the button reads as search or cancel.
    private var mShowCancelText = false
    private lateinit var mSearchList: ArrayList<Hit>

    // initView runs first because it creates mPresenter and the layout manager that later searches
    // use.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()
        loadHotSearch()
        loadHistorySearch()
        setListener()
    }

    private fun loadHistorySearch() {
        // Reads the ten newest history rows by descending id, so index 0 is the latest search and
        // tags appear newest first.
        val historyData = SearchHistoryDao.querySearchHistory().queryBuilder().orderDesc(com.torteza.baselibrary.databean.SearchHistoryDao.Properties.Id).limit(10).list()
        if (historyData.isNotEmpty()) {
            // drop duplicate search keys, keeping the most recent entry
            for (i in 0 until historyData.size - 1) {
                for (j in historyData.size - 1 downTo i + 1) {
                    if (historyData[j].searchKey == historyData[i].searchKey) {
                        historyData.removeAt(j)
                    }
                }
            }

            if (historyData.size > 0) {
                val tabList = arrayListOf<String>()
                for (history in historyData) {
                    tabList.add(history.searchKey)
                }
                mSearchItemHistoryFlowLayout.adapter = SearchTagAdapter(tabList)
            } else {
                // Without history the delete icon and history title are hidden.
                mSearchDeleteImageView.visibility = View.GONE
                mHotSearchHistoryTextView.visibility = View.GONE
            }
        } else {
            mSearchDeleteImageView.visibility = View.GONE
            mHotSearchHistoryTextView.visibility = View.GONE
        }
    }

    private fun loadHotSearch() {
        // Hot keywords are a fixed list of ten strings, not loaded from the network.
        val hotList = listOf("苹果广告", "凯迪拉克", "卡地亚珠宝", "路易威登", "普拉达", "迈克.科尔斯", "阿玛尼", "日默瓦", "万宝龙", "雨果博斯")
        mSearchItemFlowLayout.adapter = SearchTagAdapter(hotList)
    }

    private fun loadData(page: Int, keyWord: String) {
        // Requests need the device id that permissionRequest stores after the permission is
        // granted; without it only a toast is shown.
        if (BaseApplication.UNIQUE_H_ID != null) {
            if (Utils.isNetworkConnected(BaseApplication.context)) {
                val timeStamp = System.currentTimeMillis()
                // The MD5 covers the app key, this request's millisecond time stamp and the device
                // id, so the signature changes with every request; the same time stamp is sent
                // alongside it.
                val signature = MD5.MD5_32bit("app_key=APP_KEY_PLACEHOLDER&time_stamp=$timeStamp&unique_str=" + BaseApplication.UNIQUE_H_ID)
                mPresenter.search(BaseApplication.UNIQUE_H_ID!!, timeStamp.toString(), page, signature, 1, keyWord)
            } else if (page == 1) {
                WidgetUtils().snackUtils(mSearchEdit, "网络连接异常，请检查网络")
            } else {
                // Offline, a further page fails like a failed request: the footer offers a retry.
                mIsErr = true
                mAdapter.loadMoreFail()
            }
        } else {
            Toast.makeText(this, "未获取到权限", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initView() {
        ARouter.getInstance().inject(this)
        mSearchRecyclerView?.layoutManager = LinearLayoutManager(BaseApplication.context)
        // The presenter gets this activity as its view so it can call searchResult and onError
        // back.
        mPresenter = SearchPresenter().apply { mView = this@SearchActivity }
        mTotalPage = ""
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Position indexes mSearchList, which holds the same hits in the same order as the
        // adapter. Only hits with a non-empty general link open the detail route with picture,
        // link, id and title; otherwise a snackbar reports the link as invalid.
        if (mSearchList[position]._source.general.isNotEmpty()) {
            ARouter.getInstance().build("/recommendLibrary/RecommendDetailPath")
                    .withString("RECOMMEND_ITEM_PICTURE_KEY", mSearchList[position]._source.picture)
                    .withString("RECOMMEND_ITEM_VIDEO_KEY", mSearchList[position]._source.general)
                    .withInt("RECOMMEND_ITEM_VIDEO_ID_KEY", mSearchList[position]._source.id)
                    .withString("RECOMMEND_ITEM_VIDEO_TITLE_KEY", mSearchList[position]._source.title)
                    .navigation()
        } else {
            WidgetUtils().snackUtils(view!!, "视频链接失效!")
        }
    }

    private fun setListener() {
        searchTv.setOnClickListener(this)
        searchError.setOnClickListener(this)

        mSearchEdit.addTextChangedListener(object : DefaultTextWatcher() {
            // With text present the button offers search and the clear icon appears; once the box
            // is empty, the label depends on whether a search has run.
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                if (s.isNotEmpty()) {
                    searchTv.text = "搜索"
                    searchError.visibility = View.VISIBLE
                } else {
                    if (!mShowCancelText) {
                        searchTv.text = "搜索"
                    } else {
                        searchTv.text = "取消"
                    }
                    searchError.visibility = View.GONE
                }
            }
        })

        mSearchEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The network check comes before the action check, so while offline any editor
                // action shows the snackbar and is not consumed.
                return if (Utils.isNetworkConnected(BaseApplication.context)) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchSetData()
                        true
                    } else {
                        false
                    }
                } else {
                    WidgetUtils().snackUtils(mSearchEdit, "网络连接异常，请检查网络")
                    false
                }
            }
        })

        mSearchRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                // Glide image requests pause while the list scrolls and resume once it settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(BaseApplication.context).resumeRequests()
                } else {
                    Glide.with(BaseApplication.context).pauseRequests()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.searchTv -> {
                // The button acts on its current label: cancel closes the screen, anything else
                // starts a new search.
                if (searchTv.text.toString() == "取消") {
                    finish()
                } else {
                    searchSetData()
                }
            }
            // Clearing restores the pre-search layout and reloads history so the key just saved
            // appears among the tags.
            R.id.searchError -> {
                mShowCancelText = false
                searchTv.text = "搜索"
                mSearchEdit.setText("")
                mSearchRecyclerView.visibility = View.GONE
                mSearchItemFlowLayout.visibility = View.VISIBLE
                mSearchItemHistoryFlowLayout.visibility = View.VISIBLE
                mHotSearchTextView.visibility = View.VISIBLE
                mHotSearchHistoryTextView.visibility = View.VISIBLE
                mSearchDeleteImageView.visibility = View.VISIBLE
                mSearchEmpty.visibility = View.GONE
                loadHistorySearch()
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun searchSetData() {
        // Marks that a search has run, so emptying the box later shows cancel rather than search.
        mShowCancelText = true
        searchTv.text = "取消"
        insertSearchHistory()
        mSearchRecyclerView?.visibility = View.VISIBLE
        mSearchEmpty?.visibility = View.GONE
        mCurrentPage = 1
        mSearchList = arrayListOf()
        // A fresh adapter and list per search discard earlier results. A preload number of 5 makes
        // load-more fire while five items are still below the visible end.
        mAdapter = SearchAdapter(R.layout.search_item, null)
        mAdapter.onItemClickListener = this
        mAdapter.setEnableLoadMore(true)
        mAdapter.setPreLoadNumber(5)
        mAdapter.setOnLoadMoreListener(mLoadMoreListener, mSearchRecyclerView)
        mSearchRecyclerView?.adapter = mAdapter
        // The first page is requested only after the permission result arrives.
        permissionRequest()
    }

    private fun insertSearchHistory() {
        val searchData = SearchHistory().apply {
            // An empty box stores the hint text as the history key.
            if (mSearchEdit.text.toString().isEmpty()) {
                searchKey = mSearchEdit.hint.toString()
            } else {
                searchKey = mSearchEdit.text.toString()
            }
        }
        SearchHistoryDao.insertSearchHistory(searchData)
    }

    //请求读取手机状态权限
    private fun permissionRequest() {
        // Each call requests READ_PHONE_STATE again. When it is granted, the device id is
        // refreshed and mCurrentPage is loaded for the typed text, or for a fixed default keyword
        // when the box is empty.
        rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe({ granted ->
                    if (granted) {
                        BaseApplication.UNIQUE_H_ID = Utils.getID(this)
                        if (mSearchEdit.text.toString().isNotEmpty()) {
                            loadData(mCurrentPage, mSearchEdit.text.toString())
                        } else {
                            loadData(mCurrentPage, "宝马")
                        }
                    } else {
                        WidgetUtils().snackUtils(searchTv, "未获取到电话权限")
                        // A refusal shows a snackbar and an alert that explains where the
                        // permission can be enabled; no request is made.
                        AppInfoUtils().permissionAlert("在设置-应用-示例应用-权限中开启获取手机信息权限，以正常使用示例应用各项功能", BaseApplication.context, resources, false)
                    }
                })
    }

    //上拉加载
    private val mLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Example: after a result with totalPage 3, mCurrentPage 2 advances to page 3, and at
        // mCurrentPage 3 the first branch ends loading.
        when {
            // Stops paging once the current page reaches the total page count from the last
            // result. After a failure (the footer's retry tap), the failed page is fetched again.
            !mIsErr && mCurrentPage >= mTotalPage!!.toInt() -> mAdapter.loadMoreEnd()
            mIsErr -> {
                mIsErr = false
                permissionRequest()
            }
            else -> {
                // The page number is advanced before the request, and permissionRequest passes it
                // on to loadData. The new hits arrive later through searchResult and are appended;
                // load-more stays in its loading state until then.
                mCurrentPage++
                permissionRequest()
            }
        }
    }

    override fun onError(text: String) {
        super.onError(text)
        // The footer reports the failure; its retry tap requests the same page again.
        mIsErr = true
        mAdapter.loadMoreFail()
    }

    override fun searchResult(result: SearchJsonBean) {
        // A code of 0 shows the empty view and hides the tag sections.
        if (result.code == 0) {
            mSearchEmpty?.visibility = View.VISIBLE
            searchGoneLayout()
        }
        // Stored as a string because the load-more listener parses it.
        mTotalPage = result.totalPage.toString()
        // A successful response clears the error flag and ends the pending load-more.
        mIsErr = false
        mAdapter.loadMoreComplete()
        if (result.hits.isNotEmpty()) {
            searchGoneLayout()
            // Hits go to both mSearchList and the adapter so positions stay aligned for
            // onItemClick.
            mSearchList.addAll(result.hits)
            mAdapter.addData(result.hits)
        }
    }

    // Hides the hot and history tag layouts, their titles and the delete icon while results are
    // shown.
    private fun searchGoneLayout() {
        mSearchItemFlowLayout.visibility = View.GONE
        mSearchItemHistoryFlowLayout.visibility = View.GONE
        mHotSearchTextView.visibility = View.GONE
        mHotSearchHistoryTextView.visibility = View.GONE
        mSearchDeleteImageView.visibility = View.GONE
    }
}
