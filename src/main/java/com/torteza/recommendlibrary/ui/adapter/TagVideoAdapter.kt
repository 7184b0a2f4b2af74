/*
 * Binds one tag video row with a nullable item, loading the picture into the image view and
 * showing the title in the text view.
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
import com.torteza.recommendlibrary.jsonBean.TagItem
import com.torteza.videolibrary.R

class TagVideoAdapter(layoutResId: Int, datas: MutableList<TagItem>?) : BaseQuickAdapter<TagItem, BaseViewHolder>(layoutResId, datas) {
    override fun convert(helper: BaseViewHolder, item: TagItem?) {
        // A null item or null picture skips loading entirely. The check also smart-casts item, so
        // the branch can read item.picture without further null checks.
        if (item?.picture != null) {
            var url: String
            // Absolute "http" or "https" links load directly. Other paths, such as "v/1.jpg", are
            // appended to the fixed API base.
            if (item.picture.startsWith("http")) {
                url = item.picture
            } else {
                url = "http://api.videoapp.example/" + item.picture
            }
            val requestOptions = RequestOptions()
                .transform(GlideRoundTransform(BaseApplication.context, 2))
                .priority(Priority.HIGH)
            Glide.with(BaseApplication.context)
                .load(url)
                .thumbnail(0.3f)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .apply(requestOptions)
                .into(helper.getView<ImageView>(R.id.industryDetailItemImageView)!!)
        }
        // With a null item or null title, the text view is not touched.
        if (item?.title != null) {
            helper.setText(R.id.industryDetailItemText, item.title)
        }
    }

}
