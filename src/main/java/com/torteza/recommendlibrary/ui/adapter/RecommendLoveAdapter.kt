/*
 * Binds one row of this list with the same layout ids and rules as the recommended-item rows:
 * source label, title, duration text and cover image, all set on every call.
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
import com.torteza.recommendlibrary.jsonBean.RecommendLoveData
import com.torteza.videolibrary.R

class RecommendLoveAdapter(layoutResId: Int, datas: MutableList<RecommendLoveData>?) : BaseQuickAdapter<RecommendLoveData, BaseViewHolder>(layoutResId, datas) {
    override fun convert(helper: BaseViewHolder, item: RecommendLoveData) {
        // An empty label shows the fixed fallback text. A comma-separated label shows only its
        // first part, so "a,b,c" gives "a".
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
            // Integer division and remainder split the seconds: 61 gives minute 1 and second 1,
            // which the one-digit check below turns into "1:01". 59 gives "0:59".
            var minute = item.duration/60
            var second = item.duration%60
            if(second.toString().length <= 1){
                helper.setText(R.id.mRecommendItemTime, "${minute}:0${second}")

            }else{
                helper.setText(R.id.mRecommendItemTime, "${minute}:${second}")

            }
        }
        // Paths that do not start with "http" are treated as relative and prefixed with the fixed
        // API base before loading.
        var  url: String
        if(item.picture.startsWith("http")){
            url = item.picture
        }else{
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
            .into(helper.getView<ImageView>(R.id.mRecommendItemImage)!!)
    }
}
