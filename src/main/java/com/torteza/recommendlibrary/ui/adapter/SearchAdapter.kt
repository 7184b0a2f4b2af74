/*
 * Binds one search hit: a cover image from the hit's source, a title taken from the highlight
 * results and the source's description.
 */
package com.torteza.recommendlibrary.ui.adapter

import android.text.Html
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.utils.GlideRoundTransform
import com.torteza.recommendlibrary.jsonBean.Hit
import com.torteza.videolibrary.R

class SearchAdapter(layoutResId: Int, datas: MutableList<Hit>?) : BaseQuickAdapter<Hit, BaseViewHolder>(layoutResId, datas) {
    override fun convert(helper: BaseViewHolder, item: Hit) {
        var  url: String
        // The picture path comes from _source. Values that do not start with "http" get the fixed
        // API base prepended.
        if(item._source.picture.startsWith("http")){
            url = item._source.picture
        }else{
            url = "http://api.videoapp.example/" + item._source.picture

        }
        val requestOptions = RequestOptions()
            .transform(GlideRoundTransform(BaseApplication.context, 2))
            .priority(Priority.HIGH)
        Glide.with(BaseApplication.context)
            .load(url)
            .thumbnail(0.3f)
            .transition(DrawableTransitionOptions.withCrossFade(100))
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.mSearchItemImage)!!)

        // Only the first highlighted title fragment is used, so at least one must exist.
        // Html.fromHtml turns its HTML markup into styled text for the TextView.
        helper.setText(R.id.mSearchItemTitle,Html.fromHtml(item.highlight.title[0]))

        helper.setText(R.id.mSearchItemDes,item._source.desc)
    }
}
