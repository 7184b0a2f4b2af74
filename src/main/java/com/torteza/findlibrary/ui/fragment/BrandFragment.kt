/*
 * Shows brands in a three-column grid. The brands come from the category request sent through
 * FindPresenter or, when offline, from rows cached by BrandJsonDao. onViewCreated runs initView,
 * initData and setListener in that order, because the later two use the lateinit list, adapter and
 * presenter that initView creates. findResult appends fetched brands to mList, refreshes the
 * adapter and rewrites the cache so the offline path has data next time. Tapping a brand opens
 * BrandDetailActivity with its fields as extras, but only while a network connection exists.
 */
package com.torteza.findlibrary.ui.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.dao.BrandJsonDao
import com.torteza.baselibrary.databean.BrandJsonBean
import com.torteza.baselibrary.ui.fragment.BaseMvpFragment
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.findlibrary.R
import com.torteza.findlibrary.bean.Brand
import com.torteza.findlibrary.bean.FindCateGoryJsonBean
import com.torteza.findlibrary.presenter.FindPresenter
import com.torteza.findlibrary.presenter.view.FindView
import com.torteza.findlibrary.ui.activity.BrandDetailActivity
import com.torteza.findlibrary.ui.adapter.BrandAdapter

import kotlinx.android.synthetic.main.fragment_find_brand.*
import org.jetbrains.anko.startActivity

class BrandFragment: BaseMvpFragment<FindPresenter>(),
        FindView, BaseQuickAdapter.OnItemClickListener {
    /**
     * Backing list handed to the adapter itself, so changes to it appear after
     * notifyDataSetChanged; onItemClick also reads tapped items from it by position.
     */
    private lateinit var mAdapter: BrandAdapter
    private lateinit var mList: ArrayList<Brand>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_find_brand, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        setListener()
    }

    private fun setListener() {
        mAdapter.onItemClickListener = this
    }

    private fun initView() {

        mList = ArrayList()

        mPresenter = FindPresenter()
        mPresenter.mView = this

        // The adapter holds mList itself, which is why localDataBase and findResult mutate mList
        // instead of giving the adapter a new list.
        mAdapter = BrandAdapter(R.layout.brand_item, mList)
        mBrandRecyclerView.layoutManager = GridLayoutManager(BaseApplication.context, 3)
        mBrandRecyclerView.adapter = mAdapter
        // BaseQuickAdapter shows this view while the list is empty, for example when no id is
        // present or the offline cache has no rows.
        mAdapter.emptyView = LayoutInflater.from(BaseApplication.context).inflate(R.layout.industry_empty, null)
        mAdapter.addFooterView(LayoutInflater.from(BaseApplication.context).inflate(R.layout.recommend_footer, null))
    }

    private fun initData() {

        // Without UNIQUE_H_ID nothing is requested and the cache is not read either; only a toast
        // is shown.
        if (BaseApplication.UNIQUE_H_ID != null) {

            if (Utils.isNetworkConnected(BaseApplication.context)) {

                val time = System.currentTimeMillis()
                // The same time stamp goes into the string passed to MD5.MD5_32bit and, as text,
                // into the request, so both carry one value.
                val stringMd5 = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=$time&unique_str=${BaseApplication.UNIQUE_H_ID}")

                mPresenter.findRequestCate(BaseApplication.UNIQUE_H_ID!!, time.toString(), stringMd5, 1)
            } else {

                 localDataBase()
            }
        } else {

            Toast.makeText(activity,"未获取到权限",Toast.LENGTH_SHORT).show()
        }
    }

    private fun localDataBase() {

        // Offline fallback that rebuilds mList from cached rows; an empty cache leaves the list
        // and adapter untouched.
        val list = BrandJsonDao.queryBrandAll()

        if (list.isNotEmpty()) {

            // Cleared first so a reload does not stack rows on top of old ones.
            mList.clear()

            list.indices.forEach {

                val brandId = list[it].brandId
                val name = list[it].name
                val logo = list[it].logo
                val description = list[it].description

                mList.add(Brand(brandId, name, logo, description))
            }

            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        // Without a connection the detail screen is not opened and a toast is shown instead.
        if (Utils.isNetworkConnected(BaseApplication.context)) {

            activity.startActivity<BrandDetailActivity>(
                    Pair("INDUSTRY_ITEM_ID_KEY",mList[position].id),
                    Pair("BRAND_ITEM_DESCRIPTION",mList[position].description),
                    Pair("BRAND_ITEM_NAME_KEY", mList[position].name),
                    Pair("BRAND_ITEM_PICTURE_KEY", mList[position].logo)
            )
        } else {

            Toast.makeText(activity,"网络连接异常，请检查网络",Toast.LENGTH_SHORT).show()
        }
    }

    // find 请求回调
    override fun findResult(result: FindCateGoryJsonBean) {

        // An empty brand list changes nothing, so the current items and the existing cache are
        // kept.
        if (result.cate.brand.isNotEmpty()) {

            mList.addAll(result.cate.brand)
            mAdapter.notifyDataSetChanged()
            // 接口存储到本地数据库
            insertBrandDataBase(result.cate.brand)
        }
    }

    private fun insertBrandDataBase(brand: List<Brand>) {

        // The old cache is dropped before inserting, so the table ends up with exactly the rows of
        // this response; for example, 12 brands in gives 12 rows stored.
        BrandJsonDao.deleteBrandAll()

        if (brand.isNotEmpty()) {

            brand.indices.forEach {

                val bean = BrandJsonBean()
                bean.brandId = brand[it].id
                bean.name = brand[it].name
                bean.logo = brand[it].logo
                bean.description = brand[it].description

                BrandJsonDao.insertBrandJson(bean)
            }

        }
    }
}
