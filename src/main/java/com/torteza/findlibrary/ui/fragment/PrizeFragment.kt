/*
 * Shows a list of awards in a RecyclerView. When the network is up it fetches them through
 * FindPresenter; otherwise it falls back to a copy stored through PrizeJsonDao. onViewCreated must
 * run initView before initData and setListener, because both use the presenter, list and adapter
 * that initView creates. Results arrive in findResult, which appends them to the shared mList,
 * refreshes the adapter and replaces the stored copy. Tapping a row opens PrizeDetailActivity with
 * that award's fields.
 */
package com.torteza.findlibrary.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.dao.PrizeJsonDao
import com.torteza.baselibrary.databean.PrizeJsonBean
import com.torteza.baselibrary.ui.fragment.BaseMvpFragment
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.findlibrary.R
import com.torteza.findlibrary.bean.Award
import com.torteza.findlibrary.bean.FindCateGoryJsonBean
import com.torteza.findlibrary.presenter.FindPresenter
import com.torteza.findlibrary.presenter.view.FindView
import com.torteza.findlibrary.ui.activity.PrizeDetailActivity
import com.torteza.findlibrary.ui.adapter.PrizeAdapter
import kotlinx.android.synthetic.main.fragment_find_prize.*
import org.jetbrains.anko.startActivity

class PrizeFragment : BaseMvpFragment<FindPresenter>(), FindView, BaseQuickAdapter.OnItemClickListener {
    private lateinit var mAdapter: PrizeAdapter
    /**
     * Backing list, shared by reference with mAdapter; every change to it must be followed by
     * notifyDataSetChanged before the rows update.
     */
    private lateinit var mList: ArrayList<Award>
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_find_prize, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        setListener()
    }

    private fun setListener() {
        mAdapter.setOnItemClickListener(this)
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // The presenter is created here rather than passed in, and is given this fragment as its
        // view so it can call findResult back.
        mPresenter = FindPresenter()
        mPresenter.mView = this
        mList = ArrayList()
        mAdapter = PrizeAdapter(R.layout.prize_item, mList)
        mPrizeRecyclerView.layoutManager = LinearLayoutManager(BaseApplication.context)
        mPrizeRecyclerView.adapter = mAdapter
        // The adapter shows this view while mList is empty, for example before the request
        // returns, or when offline with nothing stored.
        mAdapter.setEmptyView(LayoutInflater.from(BaseApplication.context).inflate(R.layout.industry_empty, null))
        mAdapter.addFooterView(LayoutInflater.from(BaseApplication.context).inflate(R.layout.recommend_footer, null))
    }

    private fun initData() {
        // Without the unique id no request is made and no stored data is loaded; only a toast
        // appears.
        if (BaseApplication.UNIQUE_H_ID != null) {
            if (Utils.isNetworkConnected(BaseApplication.context)) {
                val timestamp = System.currentTimeMillis()
                // The sign is built from the app key, the same timestamp that is sent with the
                // request and the unique id, in that order, so changing any of them or their order
                // changes the sign.
                val sign = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=$timestamp&unique_str=${BaseApplication.UNIQUE_H_ID}")
                mPresenter.findRequestCate(BaseApplication.UNIQUE_H_ID!!, timestamp.toString(), sign,1)
            } else {
                localDataBase()
            }
        } else
            Toast.makeText(activity, "未获取到权限", Toast.LENGTH_SHORT).show()
    }

    /**
     * 列表item点击事件
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (Utils.isNetworkConnected(BaseApplication.context)) {
            // position indexes mList directly, which works because the adapter was built on this
            // same list object.
            activity!!.startActivity<PrizeDetailActivity>("INDUSTRY_ITEM_ID_KEY" to mList[position].id,
                    "PRIZE_ITEM_NAME_KEY" to mList[position].cn_name,
                    "PRIZE_ITEM_DESCRIPTION_KEY" to mList[position].description,
                    "PRIZE_ITEM_PICTURE_KEY" to mList[position].icon)
        } else
            Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show()
    }

    /**
     * 请求返回数据
     */
    override fun findResult(result: FindCateGoryJsonBean) {
        // An empty awards list leaves both the shown rows and the stored copy untouched.
        if (result.cate.awards.isNotEmpty()) {
            // Rows are appended, not replaced, so each call to findResult adds its awards after
            // those already shown.
            mList.addAll(result.cate.awards)
            mAdapter.notifyDataSetChanged()
            insertPrizeDataBase(result.cate.awards)
        }
    }

    /**
     * 插入本地数据库
     */
    private fun insertPrizeDataBase(award: List<Award>) {
        // The table is cleared before inserting, so afterwards it holds only the latest response,
        // with one PrizeJsonBean per award.
        PrizeJsonDao.deletePrizeAll()
        if (award.isNotEmpty()) {
            for (i in 0 until award.size) {
                val bean = PrizeJsonBean()
                bean.prizeId = award[i].id
                bean.cn_name = award[i].cn_name
                bean.en_name = award[i].en_name
                bean.icon = award[i].icon
                bean.description = award[i].description
                PrizeJsonDao.insertPrizeJson(bean)
            }
        }
    }

    /**
     * 查询本地数据库
     */
    private fun localDataBase() {
        // Reached only when offline; if nothing was stored, mList stays as it is and the empty
        // view shows.
        val award = PrizeJsonDao.queryPrizeAll()
        if (award.isNotEmpty()) {
            mList.clear()
            for (i in 0 until award.size) {
                val prizeId = award[i].prizeId
                val cn_name = award[i].cn_name
                val en_name = award[i].en_name
                val icon = award[i].icon
                val description = award[i].description
                // Rebuilds each Award from the stored row's five fields, so en_name survives the
                // round trip even though onItemClick does not pass it on.
                mList.add(Award(prizeId, cn_name, en_name, icon, description))
            }
            mAdapter.notifyDataSetChanged()
        }
    }
}
