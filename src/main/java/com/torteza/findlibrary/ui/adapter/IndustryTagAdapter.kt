/*
 * Builds one TextView per Vocation for a FlowLayout tag list, inflated from a shared item layout
 * and showing name and datanum joined by a space.
 */
package com.torteza.findlibrary.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.findlibrary.R
import com.torteza.findlibrary.bean.Vocation
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * 行业标签
 */
class IndustryTagAdapter (data:MutableList<Vocation>):TagAdapter<Vocation>(data){
    @SuppressLint("SetTextI18n")
    override fun getView(parent: FlowLayout?, position: Int, t: Vocation): View {
        // With attachToRoot false the view only takes the parent's layout params and is returned
        // unattached.
        val tv = LayoutInflater.from(BaseApplication.context).inflate(R.layout.flow_layout_item_text_view,parent,false) as TextView
        tv.text = "${t.name} ${t.datanum}"
        return tv
    }
}
