/*
 * Shows one recommended video: it plays the clip, fills a list header with title, credits,
 * description and tags from the presenter, and shows related videos in a two-column grid below.
 * The launch extras drive everything, and initView must run before initData and setListener
 * because both use the header views it looks up. Playback starts either from a signed URL built
 * from the extras or from a play-info request when a vid extra is present. The same step stores a
 * local play record and asks for permissions. Once both permissions are granted, initRequest loads
 * details, related items and a play id, and that id is sent with the playback position when the
 * user leaves.
 */
package com.torteza.recommendlibrary.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.JZVideoPlayer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torteza.baselibrary.common.AppManager
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.common.BaseConstant
import com.torteza.baselibrary.dao.CollectDao
import com.torteza.baselibrary.dao.PlayRecordDao
import com.torteza.baselibrary.databean.CollectBean
import com.torteza.baselibrary.databean.PlayRecordBean
import com.torteza.baselibrary.ext.isLogin
import com.torteza.baselibrary.ijkplayer.CustomMediaIjkplayer
import com.torteza.baselibrary.ui.activity.BaseRecommendMvpActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.AppPrefsUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.NetWorkUtils
import com.torteza.baselibrary.utils.Utils
import com.torteza.baselibrary.widgets.DefaultOkHttpUtils
import com.torteza.baselibrary.widgets.WidgetUtils
import com.torteza.recommendlibrary.jsonBean.CollectJsonBean
import com.torteza.recommendlibrary.jsonBean.CorrelationItem
import com.torteza.recommendlibrary.jsonBean.Label
import com.torteza.recommendlibrary.jsonBean.RecommendDetailCorrelationJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendDetailJsonBean
import com.torteza.recommendlibrary.presenter.RecommendDetailPresenter
import com.torteza.recommendlibrary.presenter.view.RecommendDetailView
import com.torteza.recommendlibrary.ui.adapter.CorrelationAdapter
import com.torteza.recommendlibrary.ui.adapter.RecommendTagAdapter
import com.torteza.videolibrary.R
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_recommend_detail.*

import okhttp3.Call

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.json.JSONObject

/**
 * Registered under this route so it can be opened by path; related items reopen it directly with
 * startActivity and the same extra keys.
 */
@Route(path = "/recommendLibrary/RecommendDetailPath")
@Suppress("DuplicatedCode")

class RecommendDetailActivity : BaseRecommendMvpActivity<RecommendDetailPresenter>(), RecommendDetailView,
        TagFlowLayout.OnTagClickListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Server video id from the launch extra, 0 when absent. It goes into every signature, the play
     * record, the collect check and all detail requests.
     */
    private var mRecommendVideoID: Int = 0
    /**
     * Title, video path and picture come straight from the extras; initData only starts playback
     * when both the picture and the path are non-empty.
     */
    private lateinit var mRecommendVideoTitle: String
    private lateinit var mRecommendVideoUrl: String
    private lateinit var mRecommendPicture: String
    private lateinit var mTitle: TextView
    private lateinit var mBrandText: TextView
    private lateinit var mBrandAuthorText: TextView
    private lateinit var mPrizeText: TextView
    private lateinit var mSeeText: TextView
    private lateinit var mDescText: TextView
    private lateinit var mTagLayout: TagFlowLayout
    private lateinit var mLabelIv: ImageView
    /**
     * Labels copied from the detail result; onTagClick reads this list by the clicked position.
     */
    private lateinit var mTagData: ArrayList<Label>
    private lateinit var mTagAdapter: RecommendTagAdapter
    private lateinit var mAdapter: CorrelationAdapter
    private lateinit var mCollectTv: TextView
    private lateinit var mCollectIv: ImageView
    private lateinit var mShareTv: TextView
    /**
     * Related items in arrival order, kept index-aligned with the adapter data so onItemClick can
     * look items up by position.
     */
    private lateinit var mList: ArrayList<CorrelationItem>
    /**
     * Play id returned by video/play; it stays empty until that response arrives, and the player's
     * back button only reports playing time once it is set.
     */
    private lateinit var mTimeId: String
    /**
     * Either the non-empty vid extra or an empty string. A non-empty value switches playback to
     * the play-info request.
     */
    private lateinit var mRecommendVid: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_detail)
        // The order matters: initData and setListener both touch views and lists that initView
        // creates.
        initView()
        initData()
        setListener()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        ARouter.getInstance().inject(this)
        mTimeId = ""
        mList = ArrayList()
        // A static player setting, so it affects every fullscreen player in the app, not just this
        // screen.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        mRecommendPicture = intent.getStringExtra("RECOMMEND_ITEM_PICTURE_KEY")
        mRecommendVideoUrl = intent.getStringExtra("RECOMMEND_ITEM_VIDEO_KEY")
        mRecommendVideoID = intent.getIntExtra("RECOMMEND_ITEM_VIDEO_ID_KEY", 0)
        mRecommendVideoTitle = intent.getStringExtra("RECOMMEND_ITEM_VIDEO_TITLE_KEY")
        // Null and empty extras are both normalized to "", so later code only needs an isEmpty
        // check.
        if (intent.getStringExtra("RECOMMEND_ITEM_VIDEO_VID_KEY") != null && intent
                        .getStringExtra("RECOMMEND_ITEM_VIDEO_VID_KEY").isNotEmpty()) {
            mRecommendVid = intent.getStringExtra("RECOMMEND_ITEM_VIDEO_VID_KEY")
        } else {
            mRecommendVid = ""
        }
        mTagData = ArrayList()
        // Starts with no items; recommendDetailCorrelationResult appends related videos as they
        // arrive.
        mAdapter = CorrelationAdapter(R.layout.industry_detail_item, null)
        mRecyclerView.layoutManager = GridLayoutManager(BaseApplication.context, 2)
        mRecyclerView.adapter = mAdapter
        // The presenter is created and bound here, before initRequest can call it.
        mPresenter = RecommendDetailPresenter()
        mPresenter.mView = this
        // The header is inflated without a parent and attached to the adapter, so the views below
        // are looked up in the header, not in the activity layout.
        val headView = LayoutInflater.from(BaseApplication.context).inflate(R.layout.recommend_detail_header, null)
        mAdapter.addHeaderView(headView, 0)
        mTagLayout = headView.findViewById(R.id.mTagLayout)
        mTitle = headView.findViewById(R.id.mDetailTitle)
        mSeeText = headView.findViewById(R.id.mSeeText)
        mBrandText = headView.findViewById(R.id.mBrandText)
        mBrandAuthorText = headView.findViewById(R.id.mBrandAuthor)
        mPrizeText = headView.findViewById(R.id.mPrizeText)
        mDescText = headView.findViewById(R.id.mDescText)
        mLabelIv = headView.findViewById(R.id.mLabelIv)
        mCollectTv = headView.findViewById(R.id.mCollectTv)
        mCollectIv = headView.findViewById(R.id.mCollectIv)
        mShareTv = headView.findViewById(R.id.mShareTv)
        mTagAdapter = RecommendTagAdapter(mTagData)
        mTagLayout.adapter = mTagAdapter
        mAdapter.addFooterView(LayoutInflater.from(BaseApplication.context)
                .inflate(R.layout.play_record_footer, null))
    }

    /**
     * Opens the tag screen with the label's id and name. Clicks are ignored while no labels have
     * loaded, and returning true consumes the click.
     */
    override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
        if (mTagData.isNotEmpty()) {
            startActivity<RecommendTagActivity>("INDUSTRY_ITEM_ID_KEY" to mTagData[position].la_id,
                    "INDUSTRY_ITEM_TITLE" to mTagData[position].name)
        }
        return true
    }

    private fun initData() {
        if (mRecommendPicture.isNotEmpty() && mRecommendVideoUrl.isNotEmpty()) {
            // Formatting to the hour and parsing back drops minutes and seconds. For example,
            // 14:37:12 becomes 14:00:00 local time, so every call within the same hour produces
            // the same timestamp.
            val format = SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA)
            val date = Date(System.currentTimeMillis())
            val time = format.parse(format.format(date)).time
            // The millisecond time divided by 1000 gives a timestamp in seconds, used as a string.
            val token = (time / 1000).toString()
            // A 32-character MD5 over the key, the hourly timestamp, the device id and the video
            // id. It is passed to the player URL as the tk parameter.
            val tk = MD5.MD5_32bit("vkey=YOUR_VKEY&time_stamp=${token}&unique_str=${BaseApplication
                    .UNIQUE_H_ID}&vid=$mRecommendVideoID")
            // Without a vid, the URL is built from the video path extra, with the signature, time,
            // device id and video id as query parameters.
            if (mRecommendVid.isEmpty()) {
                startPlay("http://api.video-portal.example/$mRecommendVideoUrl?tk=$tk&_time=$token&_guid=${BaseApplication
                        .UNIQUE_H_ID}&_vid=$mRecommendVideoID&pla=1.mp4")
            } else {
                // This signature covers only the key, timestamp and device id; the vid is sent as
                // a separate parameter.
                val videoToken = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=$token&unique_str=${BaseApplication
                        .UNIQUE_H_ID}")
                OkHttpUtils.post()
                        .url("${BaseConstant.SERVER_ADDRESS}video/playinfo")
                        .addParams("unique_str", BaseApplication.UNIQUE_H_ID)
                        .addParams("time_stamp", token)
                        .addParams("vid", mRecommendVid)
                        .addParams("token", videoToken)
                        .addParams("type", "1")
                        .build()
                        .execute(object : StringCallback() {
                            // On code 1, playback starts with the "LD" URL from data. Any other
                            // code does nothing, so the player stays idle.
                            override fun onResponse(response: String?, id: Int) {
                                val jsonObject = JSONObject(response)
                                if (jsonObject.optInt("code") == 1) {
                                    val data = jsonObject.optJSONObject("data")
                                    startPlay(data.optString("LD"))
                                }
                            }

                            override fun onError(call: Call?, e: Exception?, id: Int) {
                                toast("网络连接异常，请检查网络")
                            }

                        })
            }
            // Runs on both branches without waiting for the play-info response. Once permissions
            // are granted, it leads to initRequest.
            permissionRequest()
        }

        // Sets the collect icon from the local table. For example, with stored ids "7" and "12"
        // and video 12, the first pass sets the like icon, and the second sets the collected icon
        // and stops. If nothing matches, the last pass leaves the like icon. With an empty table,
        // the icon is not touched.
        val queryAll = CollectDao.queryAll()
        if (queryAll.size > 0) {
            for (i in 0 until queryAll.size) {
                if (queryAll[i].collectId == mRecommendVideoID.toString()) {
                    mCollectIv.setImageResource(R.drawable.collect)
                    break
                } else {
                    mCollectIv.setImageResource(R.drawable.base_play_icon_like)
                }
            }
        }
    }

    /**
     * Configures the global player settings, plays the URL through the application's proxy, stores
     * a play record, and replaces the player's back button behaviour.
     */
    private fun startPlay(videoUrl: String) {
        JZVideoPlayer.setMediaInterface(CustomMediaIjkplayer())
        // Progress is not saved, so the player does not resume from a saved position.
        JZVideoPlayer.SAVE_PROGRESS = false
        JZVideoPlayer.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP)
        mVideoPlayer.setUp(BaseApplication.getProxy(BaseApplication.context).getProxyUrl(videoUrl), JZVideoPlayer.SCREEN_WINDOW_NORMAL, "")
        mVideoPlayer.startVideo()
        // A record is inserted every time playback starts, so reopening the same video adds
        // another entry through the DAO.
        insertDataBase()
        // The back button sends the playing time only when the network is up and a play id exists,
        // then closes the screen.
        mVideoPlayer.backButton.setOnClickListener {
            if (Utils.isNetworkConnected(this@RecommendDetailActivity) && mTimeId.isNotEmpty()) {
                videoPlayTimeTotal()
            }
            finish()
        }
    }

    /**
     * Reports the current playback position. It needs phone-state permission and refreshes the
     * device id; it only sends when both permissions are held and the id is non-null.
     */
    @SuppressLint("CheckResult")
    private fun videoPlayTimeTotal() {
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe { granted ->
            if (granted) { // 用户已经同意该权限
                BaseApplication.UNIQUE_H_ID = Utils.getID(this@RecommendDetailActivity)
                if (rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && BaseApplication.UNIQUE_H_ID != null) {
                    val format = SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA)
                    val date = Date(System.currentTimeMillis())
                    val time = format.parse(format.format(date)).time
                    // Uses the same hour-truncated seconds timestamp as initData, and the
                    // signature is computed from it.
                    val token = (time / 1000).toString()
                    val videoToken = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=$token&unique_str=${BaseApplication.UNIQUE_H_ID}")
                    // The position is read at the moment the permission result arrives, in
                    // milliseconds.
                    totalVideoPlayTotalTime(BaseApplication.UNIQUE_H_ID!!, videoToken, token,
                            mVideoPlayer.currentPositionWhenPlaying.toString(), mTimeId)
                }
            } else { // 用户拒绝了该权限
                AppInfoUtils().permissionAlert("在设置-应用-示例视频-权限中开启获取手机信息权限，以正常使用示例视频各项功能", BaseApplication.context, resources, true)
            }
        }
    }


    /**
     * Posts the playing time. For example, a positionMillis of "95400" is sent as second "95". The
     * request is tagged with this activity so that onDestroy can cancel it.
     */
    private fun totalVideoPlayTotalTime(deviceId: String, token: String, timeStamp: String, positionMillis: String, playId:
    String) {
        OkHttpUtils.post()
                .url("${BaseConstant.SERVER_ADDRESS}video/runtime")
                .tag(this)
                .addParams("type", "1")
                .addParams("token", token)
                .addParams("unique_str", deviceId)
                .addParams("time_stamp", timeStamp)
                .addParams("play_id", playId)
                .addParams("second", (positionMillis.toLong() / 1000).toString())
                .build()
                .execute(object : DefaultOkHttpUtils() {})
    }

    override fun onRestart() {
        super.onRestart()
        // Runs when the user comes back from another screen, such as system settings. If either
        // permission is still missing, it asks again, and a grant reruns initRequest.
        if (!rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) || !rxPermissions.isGranted(Manifest
                        .permission.WRITE_EXTERNAL_STORAGE)) {
            permissionRequest()
        }
    }

    @SuppressLint("CheckResult")
    private fun permissionRequest() {
        // The callback receives true only when both permissions are granted. The device id is then
        // re-read before any signed request uses it.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
            if (granted) {
                BaseApplication.UNIQUE_H_ID = Utils.getID(this@RecommendDetailActivity)
                if (rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    initRequest()
                }
            } else { // 用户拒绝了该权限
                AppInfoUtils().permissionAlert("在设置-应用-示例视频-权限中开启获取手机信息权限，以正常使用示例视频各项功能", BaseApplication.context, resources, true)
            }
        }
    }

    /**
     * Loads the screen's data. Unlike the player signatures, the timestamp here is raw
     * milliseconds, and one signature is shared by all three requests. Nothing is sent while the
     * device id is null.
     */
    private fun initRequest() {
        if (BaseApplication.UNIQUE_H_ID != null) {
            val timeMillis = System.currentTimeMillis()
            val token = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=$timeMillis&unique_str=${BaseApplication.UNIQUE_H_ID}")
            mPresenter.detailRecommend(BaseApplication.UNIQUE_H_ID!!, timeMillis.toString(), mRecommendVideoID,
                    token, 1)
            mPresenter.detailRecommendCorrelation(BaseApplication.UNIQUE_H_ID!!, timeMillis
                    .toString(), mRecommendVideoID, token, 1)
            // Registers this play with the server, including the stored user id from preferences.
            // The returned id later identifies the playing-time report.
            OkHttpUtils.post()
                    .url("${BaseConstant.SERVER_ADDRESS}video/play")
                    .tag(this)
                    .addParams("type", "1")
                    .addParams("token", token)
                    .addParams("unique_str", BaseApplication.UNIQUE_H_ID!!)
                    .addParams("time_stamp", timeMillis.toString())
                    .addParams("video_id", mRecommendVideoID.toString())
                    .addParams("client", "2")
                    .addParams("user_id", AppPrefsUtils.getInt("sp_user_id").toString())
                    .build()
                    .execute(object : DefaultOkHttpUtils() {
                        override fun onResponse(response: String?, id: Int) {
                            super.onResponse(response, id)
                            val jsonObject = JSONObject(response)
                            if (jsonObject.optInt("code") == 1) {
                                // Stored only on code 1; otherwise mTimeId stays empty and the
                                // back button skips the report.
                                mTimeId = jsonObject.optString("id")
                            }
                        }
                    })
        }
    }

    /**
     * 插入数据库
     */
    private fun insertDataBase() {
        val bean = PlayRecordBean()
        bean.videoId = mRecommendVideoID.toString()
        if (mRecommendVid.isEmpty()) {
            bean.setVId("")
        } else {
            bean.setVId(mRecommendVid)
        }
        bean.videoUrl = mRecommendVideoUrl
        bean.videoPicture = mRecommendPicture
        bean.videoTitle = mRecommendVideoTitle
        // Calendar months are zero-based, hence the +1. Nothing is zero-padded, so month 3 and day
        // 5 end in "-3-5".
        bean.videoTime = Calendar.getInstance()[Calendar.YEAR].toString() + "-" + (Calendar.getInstance()[Calendar
                .MONTH] + 1) + "-" + Calendar.getInstance()[Calendar.DATE]
        PlayRecordDao.insertPlayRecord(bean)
    }

    override fun onBackPressed() {
        // The player returns true when it consumed the back press, for example by leaving
        // fullscreen; the screen then stays open.
        if (JZVideoPlayer.backPress()) {
            return
        }
        // Unlike the player's back button, this path does not check for a play id before
        // reporting.
        if (Utils.isNetworkConnected(this@RecommendDetailActivity)) {
            videoPlayTimeTotal()
        }
        super.onBackPressed()
    }

    private fun setListener() {
        // The share, collect and full-text views all route through onClick, and both the tags and
        // the related items use this activity as their listener.
        mTagLayout.setOnTagClickListener(this)
        mAdapter.onItemClickListener = this
        mShareTv.setOnClickListener(this)
        mCollectTv.setOnClickListener(this)
        mSeeText.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Stops every player when the screen leaves the foreground. It also resets the global
        // display type that startPlay changed, so other screens get the fill-parent mode back.
        JZVideoPlayer.releaseAllVideos()
        JZVideoPlayer.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT)
    }

    override fun recommendDetailCorrelationResult(result: RecommendDetailCorrelationJsonBean) {
        if (result.code == 1) {
            // Added to both mList and the adapter, so positions in each stay aligned.
            mList.addAll(result.list)
            mAdapter.addData(result.list)
        }
    }

    /**
     * The server's message text decides the direction. On the success message, the id is stored
     * locally and the collected icon is shown. Any other message with code 1 removes every local
     * row for this video and shows the like icon.
     */
    override fun recommendDetailCollectResult(result: CollectJsonBean) {
        if (result.code == 1) {
            val bean = CollectBean()
            if (result.msg == "收藏成功") {
                mCollectIv.setImageResource(R.drawable.collect)
                bean.collectId = mRecommendVideoID.toString()
                CollectDao.insertCollect(bean)
            } else {
                // Matching indexes are gathered first and the rows are deleted afterwards from the
                // fetched list, so duplicate rows for the same id are all removed.
                val list = BaseApplication.getDaoInstant().collectBeanDao.queryBuilder().list()
                val arrayList = arrayListOf<Int>()
                for (i in list.indices) {
                    if (list[i].collectId == mRecommendVideoID.toString()) {
                        arrayList.add(i)
                    }
                }
                for (i in arrayList) {
                    BaseApplication.getDaoInstant().collectBeanDao.delete(list[i])
                }
                mCollectIv.setImageResource(R.drawable.base_play_icon_like)
            }
            WidgetUtils().snackUtils(mCollectTv, result.msg)
        } else {
            WidgetUtils().snackUtils(mCollectTv, "网络连接异常，请检查网络")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun recommendDetailResult(result: RecommendDetailJsonBean) {
        if (result.code == 1) {
            if (result.info.title.isNotEmpty()) {
                mTitle.text = result.info.title
            }
            if (result.info.author.isNullOrEmpty()) {
                mBrandAuthorText.visibility = View.GONE
            } else {
                if (result.info.author.isNotEmpty()) {
                    mBrandAuthorText.text = "作者：${result.info.author}"
                }
            }
            if (result.info.brandname.isNullOrEmpty()) {
                mBrandText.visibility = View.GONE
            } else {
                if (result.info.brandname.isNotEmpty()) {
                    mBrandText.text = "品牌：${result.info.brandname}"
                }
            }
            if (result.info.awardsname.isNullOrEmpty()) {
                mPrizeText.visibility = View.GONE
            } else {
                if (result.info.awardsname.isNotEmpty()) {
                    mPrizeText.text = "奖项：${result.info.awardsname}"
                }
            }
            // A description that is null, empty or a single space hides both the text and the
            // full-text toggle.
            if (result.info.desc.isNullOrEmpty() || result.info.desc == " " || result.info.desc == null) {
                mDescText.visibility = View.GONE
                mSeeText.visibility = View.GONE
            } else {
                if (result.info.desc.isNotEmpty()) {
                    mDescText.text = "视频描述：${result.info.desc}"
                    val lineCount = mDescText.lineCount
                    // Longer text is collapsed to two lines with an end ellipsis, and the toggle
                    // shows the full-text label; at two lines or fewer the toggle stays hidden.
                    if (lineCount > 2) {
                        mSeeText.text = "查看全文"
                        mDescText.maxLines = 2
                        mDescText.ellipsize = TextUtils.TruncateAt.END
                        mSeeText.visibility = View.VISIBLE
                    } else {
                        mSeeText.visibility = View.GONE
                    }
                } else {
                    mDescText.visibility = View.GONE
                    mSeeText.visibility = View.GONE
                }
            }

            // With no labels, both the tag layout and its icon are hidden.
            if (result.info.labels.isNotEmpty()) {
                mTagData.addAll(result.info.labels)
                mTagLayout.adapter = RecommendTagAdapter(result.info.labels)
                mTagAdapter.notifyDataChanged()
            } else {
                mTagLayout.visibility = View.GONE
                mLabelIv.visibility = View.GONE
            }
        }
    }

    /**
     * Opens this same activity for the tapped related item. No vid extra is passed, so the new
     * screen plays from the signed path URL. The item is checked for a non-empty path and for
     * network access first.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (Utils.isNetworkConnected(BaseApplication.context)) {
            if (mList[position].general.isNotEmpty()) {
                // The current activity is registered with AppManager just before the launch and
                // pulled again right after it.
                AppManager.getInstance().addActivity(this)
                startActivity<RecommendDetailActivity>(
                        "RECOMMEND_ITEM_PICTURE_KEY" to mList[position].picture,
                        "RECOMMEND_ITEM_VIDEO_KEY" to mList[position].general,
                        "RECOMMEND_ITEM_VIDEO_TITLE_KEY" to mList[position].title,
                        "RECOMMEND_ITEM_VIDEO_ID_KEY" to mList[position].id)
                AppManager.getInstance().pullActivity(this)
            } else {
                WidgetUtils().snackUtils(view!!, "视频链接失效!")
            }
        } else {
            WidgetUtils().snackUtils(view!!, "网络连接异常，请检查网络")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View) {
        when (v.id) {
            // Toggles the description between fully expanded and two lines, switching the label
            // text to match; 100 lines acts as the expanded limit.
            R.id.mSeeText -> {
                if (mSeeText.text == "查看全文") {
                    mDescText.maxLines = 100
                    mSeeText.text = "收起"
                } else {
                    mSeeText.text = "查看全文"
                    mDescText.maxLines = 2
                    mDescText.ellipsize = TextUtils.TruncateAt.END
                    mSeeText.visibility = View.VISIBLE
                }
            }
            R.id.mCollectTv -> {
                if (!NetWorkUtils.isNetWorkAvailable(BaseApplication.context)) {
                    WidgetUtils().snackUtils(mCollectTv, "网络连接异常，请检查网络")
                } else {
                    // Collecting requires login; otherwise the app navigates to the login route
                    // instead.
                    if (isLogin()) {
                        rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe { granted ->
                            if (granted) { // 用户已经同意该权限
                                BaseApplication.UNIQUE_H_ID = Utils.getID(this@RecommendDetailActivity)
                                // The collect request is signed with a raw millisecond timestamp,
                                // like initRequest, and carries the stored user id.
                                val timeMillis = System.currentTimeMillis()
                                val token = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=$timeMillis&unique_str=${BaseApplication.UNIQUE_H_ID}")
                                mPresenter.detailRecommendCollect(BaseApplication.UNIQUE_H_ID!!,
                                        timeMillis.toString(), token, 1, mRecommendVideoID, AppPrefsUtils.getInt
                                    ("sp_user_id"))
                            } else { // 用户拒绝了该权限
                                WidgetUtils().snackUtils(mCollectTv, "未获取到电话权限")
                                AppInfoUtils().permissionAlert("在设置-应用-示例视频-权限中开启获取手机信息权限，以正常使用示例视频各项功能", BaseApplication.context,
                                        resources, false)
                            }
                        }
                    } else { //ARouter跳转
                        ARouter.getInstance().build("/userCenter/login").navigation()
                    }
                }
            }
            R.id.mShareTv -> {
                // Sharing only shows a toast message here.
                toast("该功能在下一个版本实现")
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the requests tagged with this activity, namely video/play and video/runtime.
        // Untagged requests, such as play-info, are not affected.
        OkHttpUtils.getInstance().cancelTag(this)
    }

    override fun onSwipeBackLayoutSlide(slideOffset: Float) {
        super.onSwipeBackLayoutSlide(slideOffset)
        //侧滑返回执行finish时
        if (slideOffset == 1f) {
            if (Utils.isNetworkConnected(BaseApplication.context)) {
                videoPlayTimeTotal()
            }
        }
    }
}
