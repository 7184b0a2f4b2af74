/*
 * Binds one category entry by loading the item's icon into the row's image view and showing the
 * item's name beneath it. The icon path is made absolute first. It is then handed to Glide with
 * the GlideRoundTransform, high priority, a low-resolution thumbnail and a short cross-fade.
 */
package com.torteza.recommendlibrary.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.utils.GlideRoundTransform
import com.torteza.recommendlibrary.jsonBean.TagVocation
import com.torteza.videolibrary.R

class RecommendHeadCategoryAdapter(layoutResId: Int, datas: MutableList<TagVocation>?)
    : BaseQuickAdapter<TagVocation, BaseViewHolder>(layoutResId,datas) {
    override fun convert(helper: BaseViewHolder, item: TagVocation) {
        // An icon that already starts with "http" (which also covers "https") is used as is. Any
        // other value, such as "icons/a.png", is appended to the fixed API base.
        var  url: String
        if(item.icon.startsWith("http")){
            url = item.icon
        }else{
            url = "http://api.videoapp.example/" + item.icon

        }
        val requestOptions = RequestOptions()
            .transform(GlideRoundTransform(BaseApplication.context, 2))
            .priority(Priority.HIGH)
        Glide.with(BaseApplication.context)
            .load(url)
            .thumbnail(0.3f)
            .transition(DrawableTransitionOptions.withCrossFade(100))
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.recommendItemCategoryIv)!!)

        helper.setText(R.id.recommendItemCategoryTv, item.name)
    }

}
