/*
 * Supplies one text chip per search string to a flow layout, inflating a new view from the search
 * chip layout on each call.
 */
package com.torteza.recommendlibrary.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.torteza.baselibrary.common.BaseApplication
import com.torteza.videolibrary.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class SearchTagAdapter(datas: List<String>): TagAdapter<String>(datas) {
    @SuppressLint("SetTextI18n")
    override fun getView(parent: FlowLayout?, position: Int, t: String): View {

        val inflater = LayoutInflater.from(BaseApplication.context)
        // The parent supplies the layout params. attachToRoot is false because the flow layout
        // adds the view.
        val tv = inflater.inflate(R.layout.search_flow_layout_item_text_view, parent, false) as TextView
        tv.setText(t)
        return tv
    }
}
