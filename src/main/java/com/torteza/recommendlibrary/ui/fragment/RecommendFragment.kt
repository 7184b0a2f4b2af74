/*
 * Shows a row of tag titles above a pager, with one page per tag, built from the tag as a
 * RecommendItemFragment. When the view is created, it first sets up the empty list and navigator
 * and attaches the presenter. It then either asks the network for tags with a signed request or,
 * when offline, rebuilds the list from the industry table. A successful network result fills the
 * shared list, builds both adapters through setIndicatorText and replaces the industry table with
 * the new tags, so the offline path shows the last fetched set. The back text finishes the host
 * activity.
 */
package com.torteza.recommendlibrary.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.dao.IndustryJsonDao
import com.torteza.baselibrary.databean.IndustryJsonBean
import com.torteza.baselibrary.ui.adapter.LazyFragmentPagerAdapter
import com.torteza.baselibrary.ui.fragment.BaseMvpFragment
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.recommendlibrary.jsonBean.RecommendTagJsonBean
import com.torteza.recommendlibrary.jsonBean.TagVocation
import com.torteza.recommendlibrary.presenter.RecommendTagPresenter
import com.torteza.recommendlibrary.presenter.view.RecommendTagView
import com.torteza.videolibrary.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

/**
 * @desc 推荐分类 Fragment 推荐界面
 */
class RecommendFragment : BaseMvpFragment<RecommendTagPresenter>(), RecommendTagView, View.OnClickListener {

    private lateinit var lazyFragmentPagerAdapter: LazyFragmentPagerAdapter
    private lateinit var mCommonNavigator: CommonNavigator
    /**
     * Backs both the pager adapter and the title adapter. It must exist before recommendTagResult
     * or localDataBase add to it, which is why loadData runs first in initView.
     */
    private lateinit var mDataList: ArrayList<TagVocation>

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recommend, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.initView()
        this.setListener()
    }

    /**
     *@desc 初始化数据列表和导航器
     */
    private fun loadData() {
        // A new empty list is made on each view creation, so a rebuilt view does not carry tags
        // from an earlier load.
        mDataList = ArrayList()
        view!!.findViewById<MagicIndicator>(R.id.recommendTabLayout)
                .setBackgroundColor(resources.getColor(R.color.mineBackGroundColor))
        mCommonNavigator = CommonNavigator(BaseApplication.context)
        mCommonNavigator.setSkimOver(true)
    }

    /**
     * 设置监听
     */
    private fun setListener() {
        view!!.findViewById<ImageView>(R.id.mRecommendItemCategory).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mRecommendItemTvBack).setOnClickListener(this)
    }

    /**
     * @param v View
     * 实现视图点击事件处理接口
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mRecommendItemCategory -> {
            }
            //  点击返回按钮
            R.id.mRecommendItemTvBack -> {
                // Closes the whole host activity, not just this fragment.
                this.activity!!.finish()
            }
            else -> {
            }
        }
    }

    /**
     * 初始化
     */
    private fun initView() {
        //  加载数据
        this.loadData()
        //  绑定presenter
        setMPresenter(RecommendTagPresenter())
        //  绑定View
        mPresenter.setMView(this)
        // Without the unique id, no request and no local load happen, so the pager stays empty and
        // only a toast is shown.
        if (BaseApplication.UNIQUE_H_ID != null) {
            if (Utils.isNetworkConnected(BaseApplication.context)) {
                val timeStamp = System.currentTimeMillis()
                // The sign is the MD5 of the app key, the millisecond timestamp and the unique id
                // joined as a query string. The same timestamp value is passed to the request, so
                // it matches the one that was hashed.
                val sign = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=" + timeStamp +
                        "&unique_str=" + BaseApplication.UNIQUE_H_ID)
                mPresenter.findRequestCate(BaseApplication.UNIQUE_H_ID!!,
                        timeStamp.toString(), sign, 1)
            } else {
                //  本地调用
                localDataBase()
            }
        } else {
            Toast.makeText(this.activity, "未获取到权限", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * @param result  RecommendTagJsonBean
     * 观察获取到的数据
     */
    override fun recommendTagResult(result: RecommendTagJsonBean) {
        // Any code other than 1 is ignored, and the list, pager and stored table stay as they are.
        if (result.code == 1) {
            //  添加数据
            mDataList.addAll(result.cate.vocation)
            //  设置指示器
            this.setIndicatorText(mDataList)
            //  行业数据入库
            insertIndustryDataBase(result.cate.vocation)
        }
    }

    /**
     * @param dataList  ArrayList<TagVocation>  存放数据
     * 设置指示器数据
     */
    private fun setIndicatorText(dataList: ArrayList<TagVocation>) {
        // Both adapters read dataList at call time and share it with mDataList, so the tab count
        // and the page count always match. Each page is created from the tag at its position.
        lazyFragmentPagerAdapter = object : LazyFragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return dataList.size
            }

            override fun getItem(position: Int): Fragment {
                return RecommendItemFragment.newInstance(dataList[position])
            }
        }
        view!!.findViewById<ViewPager>(R.id.recommendViewPager)
                .adapter = lazyFragmentPagerAdapter

        mCommonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return dataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context)
                clipPagerTitleView.text = dataList[index].name
                clipPagerTitleView.setTextColor(resources.getColor(R.color.mineNickTextColor))
                clipPagerTitleView.clipColor = resources.getColor(R.color.recommendTitleColor)
                // Tapping a title moves the pager to that title's index. ViewPagerHelper below
                // covers the other direction, moving the titles as the pager scrolls.
                clipPagerTitleView.setOnClickListener {
                    view!!.findViewById<ViewPager>(R.id.recommendViewPager).currentItem = index
                }
                return clipPagerTitleView
            }

            // No separate indicator view is supplied, so the selected tab is shown only through
            // the title's clip color.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        })
        view!!.findViewById<MagicIndicator>(R.id.recommendTabLayout)
                .navigator = mCommonNavigator
        ViewPagerHelper.bind(view!!.findViewById(R.id.recommendTabLayout),
                view!!.findViewById(R.id.recommendViewPager))
        // Opens on the tab chosen by the activity; for example, a position of 2 selects the third
        // tag. The arguments must be set, as the activity does, or the non-null assertion throws.
        view!!.findViewById<ViewPager>(R.id.recommendViewPager)
                .currentItem = arguments!!.getInt("RECOMMEND_IMAGE_POSITION")
    }

    /**
     * @param vocationList  List<TagVocation>
     * 插入行业数据到数据库
     */
    private fun insertIndustryDataBase(vocationList: List<TagVocation>) {
        //  删除行业数据表所有数据
        IndustryJsonDao.deleteIndustryAll()
        // The table is cleared even for an empty list, so an empty successful result leaves no
        // stored tags for the offline path.
        if (vocationList.isNotEmpty()) {
            for (index in vocationList.indices) {
                // Each TagVocation is copied field by field, with its id stored as industryId, and
                // inserted one row per tag.
                val industryBean = IndustryJsonBean()
                industryBean.industryId = vocationList[index].id
                industryBean.name = vocationList[index].name
                industryBean.datanum = vocationList[index].datanum
                industryBean.sort = vocationList[index].sort
                industryBean.icon = vocationList[index].icon
                industryBean.en_name = vocationList[index].en_name
                industryBean.show_index = vocationList[index].show_index
                IndustryJsonDao.insertIndustryJson(industryBean)
            }
        }
    }

    /**
     * 本地调用行业数据库
     */
    private fun localDataBase() {
        val vocationList = IndustryJsonDao.queryIndustryAll()
        // An empty table leaves mDataList and the pager untouched, so being offline with nothing
        // stored shows no tabs.
        if (vocationList.isNotEmpty()) {
            // The list is cleared first, so the stored tags replace any already in it rather than
            // follow them.
            mDataList.clear()
            for (index in vocationList.indices) {
                // Each TagVocation is rebuilt from its stored row in constructor order: id, icon,
                // name, en_name, datanum, sort, show_index.
                mDataList.add(TagVocation(
                        vocationList[index].industryId,
                        vocationList[index].icon,
                        vocationList[index].name,
                        vocationList[index].en_name,
                        vocationList[index].datanum,
                        vocationList[index].sort,
                        vocationList[index].show_index))
            }
            this.setIndicatorText(mDataList)
        }
    }
}
