/*
 * Fills play-record list rows. convert resolves each item's picture into a full URL and loads it
 * into the row image, or clears that image when there is no picture, then sets the row's title.
 */
package com.torteza.usercenterlibrary.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.utils.GlideRoundTransform
import com.torteza.usercenterlibrary.R
import com.torteza.usercenterlibrary.bean.PlayRecordItemBean

class PlayRecordAdapter(layoutResId: Int, data: MutableList<PlayRecordItemBean>?) :
    BaseQuickAdapter<PlayRecordItemBean, BaseViewHolder>(layoutResId, data) {
    /**
     * BaseQuickAdapter calls this per bound row, including reused views. The same image and text
     * view ids are written as in the collect list rows.
     */
    override fun convert(helper: BaseViewHolder, item: PlayRecordItemBean?) {
        var imageUrl=item?.picture
        // A null picture, including one from a null item, goes to the clear branch. Any value
        // starting with "http", https included, is used unchanged.
        if (imageUrl!=null) {
            // relative paths are resolved against the API host
            imageUrl= if(imageUrl.startsWith("http")) imageUrl else "http://api.content.example/$imageUrl"
            // The 0.3f thumbnail is a reduced-size preview shown while the full image loads. The
            // transform gets the application context and 2, and the request is tied to the
            // application rather than to the row's screen.
            Glide.with(BaseApplication.context).load(imageUrl).thumbnail(0.3f)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2)))
                .into(helper.getView<ImageView>(R.id.industryDetailItemImageView))
        } else {
            // no picture: the recycled row drops the one it showed before
            Glide.with(BaseApplication.context).clear(helper.getView<ImageView>(R.id.industryDetailItemImageView))
        }
        // The title is written only when present. A null title leaves the text the reused row
        // already had.
        item?.apply {
            title?.let { helper.setText(R.id.industryDetailItemText, it) }

        }

    }
}
