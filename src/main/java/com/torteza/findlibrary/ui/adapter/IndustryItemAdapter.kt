/*
 * Binds each FindItemDetail row: the picture path is resolved to a full address and loaded with
 * rounded corners, and the title, when present, is set on the text view. The two fields are
 * checked separately, so a row can get a title without an image or the reverse.
 */
package com.torteza.findlibrary.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.utils.GlideRoundTransform
import com.torteza.findlibrary.R
import com.torteza.findlibrary.bean.FindItemDetail

/**
 * 详细内容adapter
 */
class IndustryItemAdapter(layoutResId: Int, data: MutableList<FindItemDetail>?) : BaseQuickAdapter<FindItemDetail, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: FindItemDetail?) {
        val url: String
        // Without a picture no load starts, so a recycled row keeps whatever image it showed
        // before.
        if (item?.picture != null) {
            url = if (item.picture.startsWith("http")) {
                item.picture
            } else {
                "http://api.media-service.example/" + item.picture
            }
            // thumbnail(0.3f) first shows a copy at 30% of full size while the full image loads.
            Glide.with(BaseApplication.context).load(url)
                    .thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2))
                            .priority(Priority.HIGH)).into(helper.getView<ImageView>(R.id.industryDetailItemImageView))
        }
        if (item?.title != null) {
            helper.setText(R.id.industryDetailItemText, item.title)
        }
    }
}
