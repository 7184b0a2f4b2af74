/*
 * Shows industry tags in a flow layout, loaded by the same signed category request as the brand
 * list but without a network check or local cache. initView must run before initData and
 * setListener, since both use the lateinit presenter, list and adapter it creates. findResult
 * stores the vocation entries in mTagData and sets the flow layout's adapter, and onTagClick looks
 * the tapped tag up in mTagData by position. A tag opens IndustryDetailActivity only when its
 * datanum is non-zero; otherwise a toast names the tag.
 */
package com.torteza.findlibrary.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.ui.fragment.BaseMvpFragment
import com.torteza.baselibrary.utils.MD5
import com.torteza.findlibrary.R
import com.torteza.findlibrary.bean.FindCateGoryJsonBean
import com.torteza.findlibrary.bean.Vocation
import com.torteza.findlibrary.presenter.FindPresenter
import com.torteza.findlibrary.presenter.view.FindView
import com.torteza.findlibrary.ui.activity.IndustryDetailActivity
import com.torteza.findlibrary.ui.adapter.IndustryTagAdapter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.fragment_industry.*
import org.jetbrains.anko.startActivity

class IndustryFragment: BaseMvpFragment<FindPresenter>(),
        FindView, TagFlowLayout.OnTagClickListener {

    /**
     * Filled only by findResult, so it stays empty until a response with vocation entries arrives.
     */
    private lateinit var mTagData :ArrayList<Vocation>

    private lateinit var mTagAdapter: IndustryTagAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_industry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        setListener()
    }

    private fun setListener() {

        mIndustryItemFlowLayout.setOnTagClickListener(this)
    }

    private fun initView() {

        mPresenter = FindPresenter()
        mPresenter.mView = this

        mTagData = ArrayList()

        mTagAdapter = IndustryTagAdapter(mTagData)
        mIndustryItemFlowLayout.adapter = mTagAdapter
    }

    private fun initData() {

        if (BaseApplication.UNIQUE_H_ID != null) {

            val time = System.currentTimeMillis()
            // The time stamp is used both in the string passed to MD5.MD5_32bit and as text in the
            // request, so the two match.
            val md5 = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=$time&unique_str=${BaseApplication.UNIQUE_H_ID}")

            mPresenter.findRequestCate(BaseApplication.UNIQUE_H_ID!!,time.toString(),md5,1)
        } else {

            Toast.makeText(activity,"未获取到权限",Toast.LENGTH_SHORT).show()
        }
    }

    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {

        // While no tags have loaded, a click does nothing beyond being consumed.
        if (mTagData.isNotEmpty()) {
            val itemId = mTagData[position].id
            val itemTitle = mTagData[position].name

            // A datanum of 0 means the detail screen is skipped; for example, a tag named A with
            // datanum 0 only shows a toast beginning with A.
            if (mTagData[position].datanum != 0) {

                activity.startActivity<IndustryDetailActivity>(
                        "INDUSTRY_ITEM_ID_KEY" to itemId,
                        "INDUSTRY_ITEM_TITLE" to itemTitle
                )
            } else {

                Toast.makeText(activity,itemTitle+ "无数据",Toast.LENGTH_SHORT).show()
            }
        }

        // Returning true reports every click as handled, whether or not tags are loaded.
        return true
    }

    override fun findResult(result: FindCateGoryJsonBean) {

        // An empty vocation list leaves the shown tags unchanged.
        if (result.cate.vocation.isNotEmpty()) {

            mTagData.addAll(result.cate.vocation)
            mIndustryItemFlowLayout.adapter = IndustryTagAdapter(result.cate.vocation.toMutableList())
            mTagAdapter.notifyDataChanged()
        }
    }
}
