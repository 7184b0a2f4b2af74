/*
 * Binds each Award row by setting its cn_name and en_name texts and loading its icon with Glide.
 * The icon path follows the same rule as the other adapters: values starting with "http" are kept,
 * others get a fixed base URL in front.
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
import com.torteza.findlibrary.R
import com.torteza.findlibrary.bean.Award

class PrizeAdapter(layoutResId: Int, data: MutableList<Award>?) : BaseQuickAdapter<Award, BaseViewHolder>(layoutResId, data) {
    /**
     * helper is nullable in this signature, so the texts are skipped and the load inside let never
     * runs when it is null.
     */
    override fun convert(helper: BaseViewHolder?, item: Award?) {
        if (item != null) {
            helper?.setText(R.id.mPrizeNameTextView, item.cn_name)
            helper?.setText(R.id.mPrizeEnglishNameTextView, item.en_name)
            // url starts empty and is only assigned inside let, right before its one use.
            var url = ""
            helper?.let {
                url =if (item.icon.startsWith("http")){
                    item.icon
                }else{
                    val baseUrl = "http://api.media-service.example/"
                    baseUrl + item.icon
                }

                // thumbnail(0.3f) shows a 30%-size copy first, then cross-fades to the full icon
                // over 100 ms.
                Glide.with(BaseApplication.context).load(url).thumbnail(0.3f).transition(DrawableTransitionOptions.withCrossFade(100))
                        .apply(RequestOptions().priority(Priority.HIGH)).into(it.getView<ImageView>(R.id.mPrizeImageView))
            }

        }
    }

}
