/*
 * Shows an award's detail page: a header built from intent extras and a pull-to-refresh list of
 * per-year prize groups fetched from FindApi. Nothing is requested until both phone-state and
 * storage permissions are granted; then requestData asks for the current year, and each load-more
 * asks for the year taken from the last key of the previous response. Responses do not reach the
 * adapter directly: onResponse parses them into mPrizeJsonList and posts that as a sticky
 * PrizeEvent, which receivePrizeList hands to the adapter on the main thread while the activity is
 * started. The flags mFirstLoad, mNoData, mIsErr and mIsRefresh are shared by these callbacks and
 * decide whether refresh and load-more request, end or fail.
 */
package com.torteza.findlibrary.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.data.net.RetrofitFactory
import com.torteza.baselibrary.ui.activity.BaseActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.findlibrary.R
import com.torteza.findlibrary.bean.PrizeBean
import com.torteza.findlibrary.bean.PrizeItemBean
import com.torteza.findlibrary.data.api.FindApi
import com.torteza.findlibrary.data.protocol.PrizeDetailReq
import com.torteza.findlibrary.event.PrizeEvent
import com.torteza.findlibrary.ui.adapter.PrizeDetailAdapter

import flyn.Eyes

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_prize_detail.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PrizeDetailActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var mAdapter: PrizeDetailAdapter
    /**
     * Set in initView; requestData clears it whether or not a request was actually sent.
     */
    private var mFirstLoad: Boolean = false
    /**
     * Set when a response's code is not 1; only onRefresh clears it, which lets load-more request
     * again.
     */
    private var mNoData: Boolean = false
    /**
     * Set by a failed or bodiless response and cleared only when a non-empty PrizeEvent arrives,
     * so load-mores fail until then.
     */
    private var mIsErr: Boolean = false
    /**
     * Set by onRefresh so the next response restarts mPrizeJsonList; setRefreshData sets it back
     * to false.
     */
    private var mIsRefresh: Boolean = false
    /**
     * Keys of the latest response only: requestData empties it before sending and onResponse
     * refills it, so it is empty while a request is outstanding.
     */
    lateinit var mKeyList: ArrayList<String>
    private lateinit var mPrizeList: ArrayList<PrizeBean>
    /**
     * Every year group parsed since the last refresh, in arrival order; each PrizeEvent is built
     * from this list.
     */
    private lateinit var mPrizeJsonList: ArrayList<PrizeBean>
    /**
     * Holds 1 until initView sets it to the calendar year.
     */
    private var mCurrentYear: Int = 1
    /**
     * Award id from the intent, 0 when the extra is absent; sent with every request.
     */
    private var mId: Int = 0
    private lateinit var mPrizePictureUrl: String
    private lateinit var mPrizeName: String
    private lateinit var mPrizeDescription: String

    /**
     * Load-more stays disabled until setRefreshData re-enables it, and mNoData is cleared so
     * paging can resume after the list had ended.
     */
    override fun onRefresh() {
        if (!mFirstLoad) {
            mNoData = false
            mIsRefresh = true
            mAdapter.setEnableLoadMore(false)
            requestData(mCurrentYear)
        } else {
            mPrizeDetailRecyclerViewLayout.isRefreshing = false
        }
    }

    private val mLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        if (mNoData) {
            mAdapter.loadMoreEnd()
        } else if (mIsErr) {
            mAdapter.loadMoreFail()
        } else {
            if (mKeyList.size > 0)
                // Every Y is stripped from the last key and the rest parsed as the year, so a key
                // Y2019 sends 2019.
                requestData(mKeyList[mKeyList.size - 1].replace("Y", "").toInt())
            // Called right after queuing, not when the response arrives; if mKeyList is empty
            // because a request is outstanding, nothing is sent at all.
            mAdapter.loadMoreComplete()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prize_detail)
        // 上一个奖项页留下的粘性事件不属于本页
        EventBus.getDefault().removeStickyEvent(PrizeEvent::class.java)
        initView()
        setListener()
        permissionRequest()
    }

    override fun onRestart() {
        super.onRestart()
        // Permission is asked again when either permission is missing.
        if (!rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) ||
            !rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) permissionRequest()
    }

    private fun permissionRequest() {
        // RxPermissions emits one result for the whole request, true only when every permission
        // was granted.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            if (it) {
                // The device id is stored before requestData, which sends nothing while it is
                // null.
                BaseApplication.UNIQUE_H_ID = Utils.getID(this)
                // Both permissions are requested. Loading and the listeners start only once both
                // are granted.
                if (rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) &&
                    rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    requestData(mCurrentYear)
                    mAdapter.setOnLoadMoreListener(mLoadMoreListener, mPrizeRecyclerView)
                    mPrizeDetailRecyclerViewLayout.setOnRefreshListener(this)
                    // Shows the indicator for the first load; a failure, an empty event or
                    // setRefreshData hides it.
                    mPrizeDetailRecyclerViewLayout.isRefreshing = true
                }
            } else {
                // On denial nothing is loaded and no refresh or load-more listener is attached;
                // the alert tells the user where to grant the permissions.
                AppInfoUtils().permissionAlert(
                    "在设置-应用-示例应用-权限中开启获取手机信息、存储空间权限，以正常使用示例应用各项功能",
                    BaseApplication.context,
                    resources,
                    true
                )

            }
        }
    }

    private fun requestData(years: Int) {
        mKeyList.clear()
        if (BaseApplication.UNIQUE_H_ID != null) {
            // The same timestamp goes into the token and, as text, into the request, so both must
            // come from this one value.
            val timeStamp = System.currentTimeMillis()
            // Request token: MD5 over app key, timestamp and device id
            val token =
                MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=" + timeStamp + "&unique_str=" + BaseApplication.UNIQUE_H_ID)
            // Besides id, timestamp and token, the request carries the constant 1, the award id
            // mId and the requested year.
            RetrofitFactory.instance.create(FindApi::class.java)
                .prizeDetailApi(
                    PrizeDetailReq(
                        BaseApplication.UNIQUE_H_ID,
                        timeStamp.toString(),
                        token, 1, mId, years
                    )
                )
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // 请求失败：停止刷新，上拉加载显示失败
                        mPrizeDetailRecyclerViewLayout.isRefreshing = false
                        mIsErr = true
                        Toast.makeText(this@PrizeDetailActivity, "网络请求失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // 非成功的状态码没有 body，按请求失败处理
                        val responseJson = response.body() ?: return onFailure(call, Throwable(response.message()))
                        // The body can be read once; it is parsed as a JSON object whose list
                        // field maps keys to arrays of items.
                        val result = responseJson.string()
                        val jsonObject = JSONObject(result)
                        // Only code 1 is handled as success. Any other code means no earlier years:
                        // the list ends now, and later load-mores end it too.
                        if (jsonObject.optInt("code") == 1) {
                            val list = jsonObject.getJSONObject("list")
                            if (list != null) {
                                // 刷新从当年重新取，先清掉已加载的年份
                                if (mIsRefresh) mPrizeJsonList.clear()
                                // These keys become the new mKeyList; the last one sets the year
                                // of the next load-more.
                                val keys = list.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    mKeyList.add(key)
                                }
                                // Each key adds one PrizeBean: a list with two keys holding 3 and
                                // 2 items appends groups of 3 and 2 PrizeItemBeans.
                                for (i in 0 until mKeyList.size) {
                                    val array = list.optJSONArray(mKeyList[i])
                                    val itemList = ArrayList<PrizeItemBean>()
                                    val objectList: List<JSONObject> = (0 until array.length()).map { array[it] as JSONObject }
                                    for (index in objectList.indices) {
                                        // Missing fields take optInt's and optString's defaults
                                        // instead of throwing.
                                        val id = objectList[index].optInt("id")
                                        val year = objectList[index].optInt("years")
                                        val title = objectList[index].optString("title")
                                        val picture = objectList[index].optString("picture")
                                        val general = objectList[index].optString("general")
                                        itemList.add(PrizeItemBean(id, year, title, picture, general))
                                    }
                                    mPrizeJsonList.add(PrizeBean(itemList))
                                }
                                // mPrizeJsonList is cleared only by a refresh, so each event carries
                                // every page loaded so far, not just this response.
                                EventBus.getDefault().postSticky(PrizeEvent(mPrizeJsonList))
                            }
                        } else {
                            mNoData = true
                            mAdapter.loadMoreEnd()
                        }
                    }
                })
        }
        // This runs as soon as the call is queued, not when it answers. Before the first
        // requestData, onRefresh only stops the refresh indicator.
        mFirstLoad = false
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so receivePrizeList updates views only while
        // the screen is shown.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        mFirstLoad = true
        mKeyList = ArrayList()
        mPrizeJsonList = ArrayList()
        mCurrentYear = Calendar.getInstance().get(Calendar.YEAR)
        mId = intent.getIntExtra("INDUSTRY_ITEM_ID_KEY", 0)
        mPrizePictureUrl = intent.getStringExtra("PRIZE_ITEM_PICTURE_KEY")
        mPrizeName = intent.getStringExtra("PRIZE_ITEM_NAME_KEY")
        mPrizeDescription = intent.getStringExtra("PRIZE_ITEM_DESCRIPTION_KEY")
        mPrizeRecyclerView.layoutManager = LinearLayoutManager(BaseApplication.context)
        mPrizeList = ArrayList()
        Eyes.translucentStatusBar(this, true)

        // Starts without data; rows arrive only through receivePrizeList.
        mAdapter = PrizeDetailAdapter(R.layout.prize_detail_item, null)
        mPrizeRecyclerView.adapter = mAdapter

        val headView = LayoutInflater.from(BaseApplication.context).inflate(R.layout.prize_header, null)
        mAdapter.addHeaderView(headView, 0)
        mAdapter.loadMoreEnd(false)

        headView.findViewById<ConstraintLayout>(R.id.mHeadLayout).setBackgroundColor(resources.getColor(R.color.mineNickTextColor))
        headView.findViewById<TextView>(R.id.prizeHeaderAdNameTextView).setTextColor(resources.getColor(R.color.mineBackGroundColor))
        headView.findViewById<TextView>(R.id.prizeHeaderAdNameTextView).text = mPrizeName
        headView.findViewById<TextView>(R.id.prizeHeaderAdDescription).setTextColor(resources.getColor(R.color.mineBackGroundColor))
        headView.findViewById<TextView>(R.id.prizeHeaderAdDescription).text = mPrizeDescription
        headView.findViewById<TextView>(R.id.mBackTv).setOnClickListener {
            finish()
        }
        // The picture extra is a path appended to the media host.
        Glide
            .with(BaseApplication.context)
            .load("http://media-api.example/" + mPrizePictureUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(RequestOptions().priority(Priority.HIGH))
            .into(headView.findViewById<ImageView>(R.id.prizeHeaderAdImageView))
        mAdapter.setEnableLoadMore(true)
        // Load-more fires once the list comes within five items of its end.
        mAdapter.setPreLoadNumber(5)
        // Glide loads pause while the list scrolls and resume when it settles, so images do not
        // load mid-fling.
        mPrizeRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(BaseApplication.context).resumeRequests()
                } else {
                    Glide.with(BaseApplication.context).pauseRequests()
                }
            }
        })
    }

    /**
     * Ends a first load or refresh: re-enables the load-more that onRefresh disabled, clears
     * mIsRefresh and hides the indicator; data is replaced only when isRefresh is true.
     */
    private fun setRefreshData(isRefresh: Boolean, data: ArrayList<PrizeBean>) {
        mAdapter.setEnableLoadMore(true)
        mIsRefresh = false
        mPrizeDetailRecyclerViewLayout.isRefreshing = false
        if (isRefresh) {
            mAdapter.setNewData(data)
        }
    }

    /**
     * Because the subscription is sticky, the last posted PrizeEvent is delivered on registration.
     * That includes one posted while this activity was stopped; one left by an earlier award
     * screen is removed in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun receivePrizeList(prizeEvent: PrizeEvent) {
        // An empty list only hides the indicator, leaving mIsErr and the adapter unchanged.
        if (prizeEvent.prizeList.size > 0) {
            mPrizeDetailRecyclerViewLayout.isRefreshing = false
            mIsErr = false
            // Each non-empty event is taken as a refresh: the event's list already holds every
            // year loaded since the last refresh, so the adapter is given all of it, and
            // setRefreshData then resets mIsRefresh.
            mIsRefresh = true
            if (mIsRefresh) {
                // mPrizeList keeps its own copy of the event's groups.
                mPrizeList.clear()
                mPrizeList.addAll(prizeEvent.prizeList)
                setRefreshData(mIsRefresh, prizeEvent.prizeList)
            } else {
                mPrizeList.addAll(prizeEvent.prizeList)
                mAdapter.addData(prizeEvent.prizeList)
            }
        } else {
            mPrizeDetailRecyclerViewLayout.isRefreshing = false
        }
    }

    private fun setListener() {
    }
}
