/*
 * Binds each Brand row by turning its logo into a full image address and loading it with Glide
 * into the row's image view; the adapter holds no state of its own, so each load depends only on
 * the item passed in.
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
import com.torteza.findlibrary.bean.Brand

/**
 * 品牌adapter
 */
class BrandAdapter(layoutResId: Int, data: List<Brand>?) : BaseQuickAdapter<Brand, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Brand?) {
        // A null item leaves the row untouched, so a recycled view keeps its earlier image.
        if (item != null) {
            val sb = StringBuilder()
            // Logos starting with "http" (which also covers "https") are used unchanged; anything
            // else is appended to the fixed base URL.
            if (item.logo.startsWith("http")) {
                sb.append(item.logo)
            } else {
                val baseUrl = "http://api.media-service.example/"
                sb.append(baseUrl).append(item.logo)
            }
            // Glide is bound to the application context, so the request follows the app's
            // lifecycle, not the row's screen; a 100 ms cross-fade runs on arrival.
            Glide.with(BaseApplication.context)
                    .load(sb.toString())
                    .apply(RequestOptions().priority(Priority.HIGH))
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .into(helper.getView<ImageView>(R.id.mBrandItemIv))
        }
    }

}
