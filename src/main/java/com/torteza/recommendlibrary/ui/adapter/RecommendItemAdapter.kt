/*
 * Binds one recommended video row: a source label, the title, a minutes:seconds duration and a
 * cover image. Each call sets every text view, so a recycled row does not keep the previous item's
 * text.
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
import com.torteza.recommendlibrary.jsonBean.RecommendItemDetail
import com.torteza.videolibrary.R

class RecommendItemAdapter(layoutResId: Int, datas: MutableList<RecommendItemDetail>?) : BaseQuickAdapter<RecommendItemDetail, BaseViewHolder>(layoutResId, datas) {
    override fun convert(helper: BaseViewHolder, item: RecommendItemDetail) {
        // An empty label falls back to a fixed default text. Otherwise only the part before the
        // first comma is shown, so "news,sport" shows "news".
        if (item.label == "") {
            helper.setText(R.id.mRecommendItemSource, "推荐")
        } else {
            helper.setText(R.id.mRecommendItemSource, item.label.split(",")[0])
        }
        helper.setText(R.id.mRecommendItemTitle, item.title)
            // set time
        if (item.duration == 0) {
            helper.setText(R.id.mRecommendItemTime, "")
        }else{
            var minute = item.duration/60
            var second = item.duration%60
            // Seconds below 10 are padded to two digits: 125 splits into 2 and 5 and is shown as
            // "2:05", while 600 gives "10:00". Minutes are never padded.
            if(second.toString().length <= 1){
                helper.setText(R.id.mRecommendItemTime, "${minute}:0${second}")

            }else{
                helper.setText(R.id.mRecommendItemTime, "${minute}:${second}")

            }
        }

        var  url: String
        if(item.picture.startsWith("http")){
            url = item.picture
        }else{
            url = "http://api.videoapp.example/" + item.picture

        }
        val requestOptions = RequestOptions()
            .priority(Priority.HIGH)
            .transforms(GlideRoundTransform(BaseApplication.context, 2))
        // thumbnail(0.3f) shows a version at 30% of the target size while the full image loads,
        // then the full image fades in over 100 ms.
        Glide.with(BaseApplication.context)
            .load(url)
            .thumbnail(0.3f)
            .transition(DrawableTransitionOptions.withCrossFade(100))
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.mRecommendItemImage)!!)
    }
}
