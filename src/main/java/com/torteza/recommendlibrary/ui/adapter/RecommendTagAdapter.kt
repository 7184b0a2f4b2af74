/*
 * Supplies one text chip per label to a flow layout, inflating a fresh view on every call and
 * showing the label's name.
 */
package com.torteza.recommendlibrary.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.torteza.baselibrary.common.BaseApplication
import com.torteza.recommendlibrary.jsonBean.Label
import com.torteza.videolibrary.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class RecommendTagAdapter(datas: List<Label>): TagAdapter<Label>(datas) {
    @SuppressLint("SetTextI18n")
    override fun getView(parent: FlowLayout?, position: Int, t: Label): View {

        val inflater = LayoutInflater.from(BaseApplication.context)
        // attachToRoot is false because the flow layout adds the returned view itself.
        val tv = inflater.inflate(R.layout.flow_layout_item_text_view,parent,false) as TextView
        tv.setText(t.name)
        return tv
    }
}
