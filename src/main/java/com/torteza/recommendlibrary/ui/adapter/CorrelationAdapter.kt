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
import com.torteza.recommendlibrary.jsonBean.CorrelationItem
import com.torteza.videolibrary.R

/**
 * Binds one correlation row. The item and its fields may be null; a part whose value is missing is
 * cleared, so a recycled row shows nothing of the item it showed before.
 */
class CorrelationAdapter(layoutResId: Int, datas: MutableList<CorrelationItem>?) : BaseQuickAdapter<CorrelationItem, BaseViewHolder>(layoutResId, datas) {
    override fun convert(helper: BaseViewHolder, item: CorrelationItem?) {
        if (item?.picture != null) {
            var url: String
            if (item.picture.startsWith("http")) {
                url = item.picture
            } else {
                url = "http://api.videoapp.example/" + item.picture

            }
            val requestOptions = RequestOptions()
                .transform(GlideRoundTransform(BaseApplication.context, 2))
                .priority(Priority.HIGH)
            // Shows a 30% size version first, then fades to the full image over 100 ms.
            Glide.with(BaseApplication.context)
                .load(url)
                .thumbnail(0.3f)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .apply(requestOptions)
                .into(helper.getView<ImageView>(R.id.industryDetailItemImageView)!!)
        } else {
            // A recycled row must not keep the previous item's picture.
            Glide.with(BaseApplication.context).clear(helper.getView<ImageView>(R.id.industryDetailItemImageView)!!)
        }
        if (item?.title != null) {
            helper.setText(R.id.industryDetailItemText, item.title)
        } else {
            helper.setText(R.id.industryDetailItemText, "")
        }


    }

}
