/*
 * Builds the recommend page: a two-column grid of recommended videos with a header that holds a
 * banner carousel, a scrolling marquee of titles and a horizontal category strip, plus a second
 * copy of that strip pinned above the grid. onViewCreated runs initView, initData and setListener
 * in that order. initData sends four presenter requests, and the presenter answers through the
 * four result methods. Each of those fills its own part of the screen, and only when the response
 * code is 1. Taps open either the video detail route or RecommendCategoryActivity, depending on
 * which adapter reports the click.
 */
package com.torteza.recommendlibrary.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.ui.fragment.BaseMvpFragment
import com.torteza.baselibrary.utils.GlideImageLoader
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.recommendlibrary.jsonBean.BannerJsonBean
import com.torteza.recommendlibrary.jsonBean.MarqueeJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendLoveData
import com.torteza.recommendlibrary.jsonBean.RecommendLoveJsonBean
import com.torteza.recommendlibrary.jsonBean.RecommendTagJsonBean
import com.torteza.recommendlibrary.presenter.RecommendLovePresenter
import com.torteza.recommendlibrary.presenter.view.RecommendLoveView
import com.torteza.recommendlibrary.ui.adapter.RecommendHeadCategoryAdapter
import com.torteza.recommendlibrary.ui.adapter.RecommendLoveAdapter
import com.torteza.videolibrary.R
import com.sunfusheng.marqueeview.MarqueeView
import com.youth.banner.Banner
import com.youth.banner.Transformer

import kotlinx.android.synthetic.main.fragment_recommend_banner.*
import org.jetbrains.anko.support.v4.startActivity

/**
 * 首页Banner的fragment
 */
class RecommendBannerFragment : BaseMvpFragment<RecommendLovePresenter>(), View.OnClickListener,
    RecommendLoveView,
    BaseQuickAdapter.OnItemClickListener {

    /**
    * 头布局
    */
    private lateinit var mHeadLayout: View
    /**
     * 头布局分类列表
     */
    private lateinit var mRecommendItemHeadStickRecyclerView: RecyclerView

    /**
     * 主列表数据和适配器
     */
    private lateinit var mRecommendLoveList: ArrayList<RecommendLoveData>
    /**
     * Receives the same items that are appended to mRecommendLoveList in the same call, so an
     * index into one matches the other.
     */
    private lateinit var mAdapter: RecommendLoveAdapter


    /**
     * 跑马灯滚动信息和广告图片集合
     */
    private lateinit var mMarqueeInfo: ArrayList<String>
    /**
     * Holds full image addresses built in recommendBannerResult; entries are only ever appended,
     * never cleared.
     */
    private lateinit var mBannerImageList: ArrayList<String>


    /**
     * 跑马灯
     */
    private lateinit var marqueeView: MarqueeView

    /**
     * 首页轮播
     */
    private lateinit var mRecommendItemCategoryBanner: Banner

    /**
     * 首页头分类的适配器
     */
    private lateinit var mRecommendHeadCategoryAdapter: RecommendHeadCategoryAdapter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Attach is false because the fragment system adds the returned view to container itself.
        return inflater.inflate(R.layout.fragment_recommend_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because initData adds mHeadLayout as the adapter header.
        initView()
        initData()
        // Runs last because it assigns listeners to mAdapter, which exists only after initData.
        setListener()
    }

    private fun setListener() {
        mRecommendItemCategorySearch.setOnClickListener(this)
        mAdapter.onItemClickListener = this
        mRecommendHeadCategoryAdapter.onItemClickListener = this
        // Drives the pinned category strip. The header copy scrolls with the grid, and the pinned
        // copy is shown once the header copy reaches the pinned copy's screen position.
        mRecommendCategoryRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val location = intArrayOf(0, 0)
                mRecommendItemCategoryStickRecyclerView.getLocationOnScreen(location)
                // Refreshed on every scroll state change, so it holds the pinned strip's screen Y
                // from the last drag, fling or stop; it stays 0 until the first such change.
                pinnedListY = location[1]
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val location = intArrayOf(0, 0)
                mRecommendItemHeadStickRecyclerView.getLocationOnScreen(location)
                // Example: with the pinned strip at screen Y 200, a header strip scrolled up to
                // 180 gives 180 <= 200, so the pinned strip appears; scrolling back until the
                // header strip is at 250 hides it again.
                if (location[1] <= pinnedListY) {
                    mRecommendItemCategoryStickRecyclerView.visibility = View.VISIBLE
                } else {
                    // Resets the pinned strip to the top of its parent before hiding it.
                    mRecommendItemCategoryStickRecyclerView.y = 0f
                    mRecommendItemCategoryStickRecyclerView.visibility = View.GONE
                }

            }

        })
    }

    /**
     * Screen Y in pixels of the pinned category strip, written in onScrollStateChanged and
     * compared in onScrolled.
     */
    var pinnedListY = 0

    override fun onClick(view: View) {
        when (view.id) {
            // The search button opens the search route through ARouter; clicks on any other id do
            // nothing.
            R.id.mRecommendItemCategorySearch -> ARouter.getInstance().build("/recommendLibrarySearch/SearchPath").navigation()
            else -> {
            }
        }
    }
    /***
     * 加载数据并设置适配器
     */
    private fun initData() {
        mMarqueeInfo = ArrayList()
        mRecommendLoveList = ArrayList()
        mBannerImageList = ArrayList()
        // The presenter is created here and must receive this view before any request, so its
        // callbacks reach the result methods below.
        mPresenter = RecommendLovePresenter()
        mPresenter!!.setMView(this)
        if (BaseApplication.UNIQUE_H_ID != null) {
            if (Utils.isNetworkConnected(BaseApplication.context)) {
                // One time stamp goes both into the signed string and into the time_stamp
                // argument, so the sign and the request carry the same value.
                val time = System.currentTimeMillis()
                // The sign is the MD5 of the app key, time stamp and unique id joined as a query
                // string; the same time and sign are reused for all four requests.
                val sign = MD5.MD5_32bit(
                    "app_key=YOUR_APP_KEY&time_stamp=" + time + "&unique_str=" + BaseApplication.UNIQUE_H_ID
                )
                // All four requests are sent only when UNIQUE_H_ID is set and the network is up;
                // the list stays empty otherwise, but the adapter below is still set.
                mPresenter!!.recommendLove(BaseApplication.UNIQUE_H_ID!!, time.toString(), sign, 1)
                // Each result method touches only its own views, so no callback relies on another
                // having run first.
                mPresenter!!.recommendBanner(BaseApplication.UNIQUE_H_ID!!, time.toString(), sign, 1)
                mPresenter!!.recommendMarquee(BaseApplication.UNIQUE_H_ID!!, time.toString(), sign, 1)
                mPresenter!!.findRequestCate(BaseApplication.UNIQUE_H_ID!!, time.toString(), sign, 1)
            }
        }
        /***
         * 设置主要适配器和头部布局
         */
        mAdapter = RecommendLoveAdapter(R.layout.recommend_item, null)
        // The header holds the banner, marquee and header category strip, so they scroll together
        // with the grid items.
        mAdapter.addHeaderView(mHeadLayout)
        val footLayout = LayoutInflater.from(BaseApplication.context)
            .inflate(R.layout.recommend_footer, null)
        // The footer is inflated without a parent and added below the last item.
        mAdapter.addFooterView(footLayout)
        mRecommendCategoryRecyclerView.adapter = mAdapter
        /***
         * 下拉刷新后延迟结束刷新
         */
        refreshLayout.setOnRefreshListener {
            // Requests no new data; it only ends the refresh animation 500 ms later, posted
            // through the refresh layout's view.
            refreshLayout.layout.postDelayed(
                {
                    refreshLayout.finishRefresh()
                },
                500
            )
        }
    }

    /***
     * 初始化轮播广告图
     */
    private fun initBanner() {
        mRecommendItemCategoryBanner.setBannerStyle(1)
        mRecommendItemCategoryBanner.setImageLoader(GlideImageLoader())
        mRecommendItemCategoryBanner.setImages(mBannerImageList)
        mRecommendItemCategoryBanner.setBannerAnimation(Transformer.Stack)
        mRecommendItemCategoryBanner.isAutoPlay(true)
        mRecommendItemCategoryBanner.setDelayTime(5000)
        mRecommendItemCategoryBanner.setIndicatorGravity(6)
        mRecommendItemCategoryBanner.start()
    }

    /***
     * 初始化区域
     */
    private fun initView() {
        // Inflated without a parent because initData later attaches it to the adapter as a header
        // view.
        mHeadLayout = LayoutInflater.from(BaseApplication.context)
            .inflate(R.layout.recommend_head_layout, null)
        mRecommendItemHeadStickRecyclerView =
            mHeadLayout.findViewById(R.id.mRecommendStickRecyclerView)
        marqueeView =
            mHeadLayout.findViewById(R.id.marqueeView)
        mRecommendItemCategoryBanner =
            mHeadLayout.findViewById(R.id.mRecommendItemCategoryBanner)
        // Two columns for the recommended items.
        mRecommendCategoryRecyclerView.layoutManager = GridLayoutManager(
            BaseApplication.context, 2
        )
        mRecommendItemCategoryStickRecyclerView.layoutManager = LinearLayoutManager(
            BaseApplication.context,
            LinearLayout.HORIZONTAL,
            false
        )
        // The header copy of the category strip is horizontal, like the pinned copy above.
        mRecommendItemHeadStickRecyclerView.layoutManager = LinearLayoutManager(
            BaseApplication.context,
            LinearLayout.HORIZONTAL,
            false
        )
        mRecommendHeadCategoryAdapter = RecommendHeadCategoryAdapter(
            R.layout.recommend_category_item,
            null
        )
        // Both strips share one adapter instance. A single setNewData in recommendCategoryResult
        // therefore fills both, and taps in either strip reach onItemClick with this adapter.
        mRecommendItemCategoryStickRecyclerView.adapter = mRecommendHeadCategoryAdapter
        mRecommendItemHeadStickRecyclerView.adapter = mRecommendHeadCategoryAdapter

    }

    /**
     * 本地请求服务器成功
     *
     * @param result data
     */
    override fun recommendLoveResult(result: RecommendLoveJsonBean) {
        // Any code other than 1 is ignored without a message.
        if (result.code == 1) {
            mRecommendLoveList.addAll(result.data)
            mAdapter.addData(result.data)
        }
    }


    override fun onStart() {
        super.onStart()
        // Banner autoplay and marquee flipping run only between onStart and onStop; both views
        // already exist because onViewCreated runs before onStart.
        mRecommendItemCategoryBanner.startAutoPlay()
        marqueeView.startFlipping()

    }

    override fun onStop() {
        super.onStop()
        mRecommendItemCategoryBanner.stopAutoPlay()
        marqueeView.stopFlipping()
    }

    /**
     * 分类请求成功
     * @param result
     */
    override fun recommendCategoryResult(result: RecommendTagJsonBean) {
        if (result.code == 1) {
            // setNewData replaces the previous categories instead of appending to them.
            mRecommendHeadCategoryAdapter.setNewData(result.cate.vocation)
        }
    }

    /**
     * 首页跑马灯
     * @param result
     */
    override fun recommendMarqueeResult(result: MarqueeJsonBean) {
        if (result.code == 1) {
            // Titles are appended, so a second successful response adds to the earlier titles
            // before the marquee restarts with the whole list.
            for (i: Int in 0 until result.list.size) {
                mMarqueeInfo.add(result.list[i].title)
            }
            marqueeView.startWithList(
                mMarqueeInfo,
                R.anim.anim_bottom_in,
                R.anim.anim_top_out
            )

        }
    }

    /**
     * 首页轮播图片
     * @param result
     */
    override fun recommendBannerResult(result: BannerJsonBean) {
        if (result.code == 1) {
            // Only the `_$2` ad list feeds the carousel. A picture already starting with "http",
            // which includes "https", is kept as is; any other value gets the fixed server prefix
            // put in front of it.
            for (j: Int in 0 until result.data.index.`_$2`.adlist.size) {
                if (result.data.index.`_$2`.adlist[j].picture.startsWith("http")) {
                    mBannerImageList.add(result.data.index.`_$2`.adlist[j].picture)
                } else {
                    mBannerImageList.add("http://api.example/" + result.data.index.`_$2`.adlist[j].picture)
                }
            }
            // The banner is configured and started only if at least one picture was collected.
            setBannerImage(mBannerImageList)
            // Only the first picture of the `_$1` ad list is used, as the header background; an
            // empty list leaves the background unchanged.
            if (result.data.index.`_$1`.adlist.size > 0) {
                val simpleTarget: SimpleTarget<Bitmap> =
                    object : SimpleTarget<Bitmap>() {
                        // Glide delivers the decoded bitmap here on the main thread, where it is
                        // wrapped in a drawable for mHeadBackGround.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // 这里就可以拿到bitmap，拿到bitmap想干嘛都方便了
                            resource.let {
                                mHeadBackGround.background = BitmapDrawable(it)
                            }
                        }
                    }
                // Tied to this fragment, so the load is dropped when the fragment goes away.
                Glide.with(this)
                    .asBitmap() // 必须
                    .load(result.data.index.`_$1`.adlist[0].picture)
                    .into(simpleTarget)
            }


        }
    }

    /**
     * 轮播加载图片
     * @param imageList
     */
    private fun setBannerImage(imageList: java.util.ArrayList<String>) {
        // An empty list skips initBanner entirely, so the banner is never given an image loader,
        // images or a start call.
        if (imageList.size > 0) {
            initBanner()
            // initBanner has already passed mBannerImageList to setImages; this passes the
            // argument list, which the shown caller supplies as that same list.
            mRecommendItemCategoryBanner.setImages(imageList)
        }
    }

    /**
     * RecommendLoveAdapter clicks open the video detail; any other adapter, meaning the shared
     * category adapter of either strip, opens the category screen.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (adapter is RecommendLoveAdapter) {
            true -> {
                if (Utils.isNetworkConnected(BaseApplication.context)) {
                    // An empty general value means the item has no video link, so a toast is shown
                    // instead of navigating.
                    if (mRecommendLoveList[position].general.isNotEmpty()) {
                        // Passes the item's picture, video link, id, title and vid as route extras
                        // under these string keys.
                        ARouter.getInstance().build("/recommendLibrary/RecommendDetailPath")
                            .withString(
                                "RECOMMEND_ITEM_PICTURE_KEY",
                                mRecommendLoveList[position].picture
                            )
                            .withString(
                                "RECOMMEND_ITEM_VIDEO_KEY",
                                mRecommendLoveList[position].general
                            )
                            .withInt("RECOMMEND_ITEM_VIDEO_ID_KEY", mRecommendLoveList[position].id)
                            .withString(
                                "RECOMMEND_ITEM_VIDEO_TITLE_KEY",
                                mRecommendLoveList[position].title
                            )
                            .withString(
                                "RECOMMEND_ITEM_VIDEO_VID_KEY",
                                mRecommendLoveList[position].vid
                            )
                            .navigation()
                    } else {
                        Toast.makeText(activity, "视频链接失效!", Toast.LENGTH_SHORT).show()
                    }

                } else {
                    // The network is checked before the list lookup, so an offline tap only shows
                    // this toast.
                    Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Only the tapped position in the category strip is passed, not the category data
                // itself.
                startActivity<RecommendCategoryActivity>("RECOMMEND_IMAGE_POSITION" to position)
            }


        }


    }

}
