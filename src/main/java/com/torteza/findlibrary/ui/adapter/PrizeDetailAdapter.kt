/*
 * Binds one year of prize entries into a list row of up to four image tiles, each with a title.
 * BaseQuickAdapter calls convert once per PrizeBean. convert first makes every optional slot
 * visible again, then fills the slots whose positions match entry indices 0 to 3, and hides the
 * slots this year does not use. Images load through Glide on the application context. Any picture
 * path that does not start with "http" gets a fixed host prefix. itemClick gives each filled image
 * a listener that opens a routed detail screen, or shows a Snackbar when the entry has no general
 * value.
 */
package com.torteza.findlibrary.ui.adapter

import android.support.design.widget.Snackbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.utils.GlideRoundTransform
import com.torteza.findlibrary.R
import com.torteza.findlibrary.bean.PrizeBean
import com.torteza.findlibrary.bean.PrizeItemBean

/**
 * layoutResId must inflate a layout that holds every view id used in convert, because each branch
 * looks those views up by id. Each row shows one PrizeBean, and its bean list is the set of
 * entries for that year.
 */
class PrizeDetailAdapter(layoutResId: Int, data: MutableList<PrizeBean>?) : BaseQuickAdapter<PrizeBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Slot order is fixed: index 0 goes to the main view, 1 to Right, 2 to LeftBottom and 3 to
     * RightBottom. convert never sets text on the time and label views. It only shows or hides
     * them together with their slot.
     */
    override fun convert(helper: BaseViewHolder, item: PrizeBean) {
        // The year is read from the first entry, so bean must hold at least one item. An empty
        // list throws IndexOutOfBoundsException here. Only sizes 1 to 4 have a layout branch
        // below; for any other size only the year text is set and every slot is shown.
        helper.setText(R.id.mYear, (item.bean[0].year).toString())
        // 复用的行先把各格恢复为可见，下面再按本年的条数隐藏多余的格
        for (id in intArrayOf(R.id.industryDetailItemImageViewRight, R.id.industryDetailItemImageViewLeftBottom, R.id.industryDetailItemImageViewRightBottom,
                R.id.industryDetailItemTextRight, R.id.industryDetailItemTextLeftBottom, R.id.industryDetailItemTextRightBottom,
                R.id.prizeDetailItemRightTime, R.id.prizeDetailItemLeftBottomTime, R.id.prizeDetailItemRBottomTime,
                R.id.prizeDetailItemRightLabel, R.id.prizeDetailItemLeftBottomLabel, R.id.prizeDetailItemRightBottomLabel))
            // The main image and main text are left out of this reset because every branch fills
            // them. Without this reset, a size-4 row that reuses a holder last bound to a size-1
            // row would keep three tiles hidden, since the size-4 branch hides nothing.
            helper.getView<View>(id).visibility = View.VISIBLE
        //当年份只有一项时
        if (item.bean.size == 1) {
            // startsWith("http") accepts both http and https URLs unchanged. For example, a stored
            // value of "img/a.png" becomes the host prefix followed by "img/a.png". An empty
            // picture string becomes just the prefix.
            val picture = if (item.bean[0].picture.startsWith("http")) item.bean[0].picture else "http://api.prizes.example/"+ item.bean[0].picture
            helper.setText(R.id.industryDetailItemText, "${item.bean[0].title}")

            // thumbnail(0.3f) first shows a copy at 30% of the full size, and then the full image
            // fades in over 100 ms. With the application context, the request follows the app's
            // lifecycle rather than an activity's lifecycle. GlideRoundTransform receives the
            // value 2 as passed.
            Glide.with(BaseApplication.context)
                    .load(picture)
                    .thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2)))
                    .into(helper.getView(R.id.industryDetailItemImageView))
            // GONE, unlike INVISIBLE, removes the hidden slots from layout, so the single tile is
            // not followed by empty space.
            helper.getView<ImageView>(R.id.industryDetailItemImageViewRight).visibility = View.GONE
            helper.getView<ImageView>(R.id.industryDetailItemImageViewLeftBottom).visibility = View.GONE
            helper.getView<ImageView>(R.id.industryDetailItemImageViewRightBottom).visibility = View.GONE

            helper.getView<TextView>(R.id.industryDetailItemTextRight).visibility = View.GONE
            helper.getView<TextView>(R.id.industryDetailItemTextLeftBottom).visibility = View.GONE
            helper.getView<TextView>(R.id.industryDetailItemTextRightBottom).visibility = View.GONE

            helper.getView<TextView>(R.id.prizeDetailItemRightTime).visibility = View.GONE
            helper.getView<TextView>(R.id.prizeDetailItemLeftBottomTime).visibility = View.GONE
            helper.getView<TextView>(R.id.prizeDetailItemRBottomTime).visibility = View.GONE

            helper.getView<TextView>(R.id.prizeDetailItemRightLabel).visibility = View.GONE
            helper.getView<TextView>(R.id.prizeDetailItemLeftBottomLabel).visibility = View.GONE
            helper.getView<TextView>(R.id.prizeDetailItemRightBottomLabel).visibility = View.GONE

            // Only the image gets a click listener; tapping the title text does nothing.
            itemClick(helper.getView(R.id.industryDetailItemImageView), item.bean[0])
        }

        //当年份有两项时
        if (item.bean.size == 2) {
            // Two entries fill the top row: titles and images go to the main slot and the Right
            // slot.
            helper.setText(R.id.industryDetailItemText, "${item.bean[0].title}")
            helper.setText(R.id.industryDetailItemTextRight, "${item.bean[1].title}")
            val picture1 = if (item.bean[0].picture.startsWith("http")) item.bean[0].picture else "http://api.prizes.example/"+ item.bean[0].picture
            val picture2 = if (item.bean[1].picture.startsWith("http")) item.bean[1].picture else "http://api.prizes.example/"+ item.bean[1].picture
            Glide.with(BaseApplication.context)
                    .load(picture1)
                    .thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2)))
                    .into(helper.getView(R.id.industryDetailItemImageView))
            Glide.with(BaseApplication.context)
                    .load(picture2)
                    .thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2)))
                    .into(helper.getView(R.id.industryDetailItemImageViewRight))

            // The two entries sit in the top row, so the whole bottom row is hidden: its images,
            // titles, times and labels.
            helper.getView<ImageView>(R.id.industryDetailItemImageViewLeftBottom).visibility = View.GONE
            helper.getView<ImageView>(R.id.industryDetailItemImageViewRightBottom).visibility = View.GONE

            helper.getView<TextView>(R.id.industryDetailItemTextLeftBottom).visibility = View.GONE
            helper.getView<TextView>(R.id.industryDetailItemTextRightBottom).visibility = View.GONE

            helper.getView<TextView>(R.id.prizeDetailItemLeftBottomTime).visibility = View.GONE
            helper.getView<TextView>(R.id.prizeDetailItemRBottomTime).visibility = View.GONE

            helper.getView<TextView>(R.id.prizeDetailItemLeftBottomLabel).visibility = View.GONE
            helper.getView<TextView>(R.id.prizeDetailItemRightBottomLabel).visibility = View.GONE

            // Each listener captures its own entry, so the two tiles open different items.
            itemClick(helper.getView(R.id.industryDetailItemImageView), item.bean[0])
            itemClick(helper.getView(R.id.industryDetailItemImageViewRight), item.bean[1])
        }

        //当年份有三项时
        if (item.bean.size == 3) {
            // Each prefixed URL is computed separately per entry, and Glide issues a separate
            // request for each slot.
            val picture1 = if (item.bean[0].picture.startsWith("http")) item.bean[0].picture else "http://api.prizes.example/"+ item.bean[0].picture
            val picture2 = if (item.bean[1].picture.startsWith("http")) item.bean[1].picture else "http://api.prizes.example/"+ item.bean[1].picture
            val picture3 = if (item.bean[2].picture.startsWith("http")) item.bean[2].picture else "http://api.prizes.example/"+ item.bean[2].picture
            helper.setText(R.id.industryDetailItemText, "${item.bean[0].title}")
            helper.setText(R.id.industryDetailItemTextRight, "${item.bean[1].title}")
            helper.setText(R.id.industryDetailItemTextLeftBottom, "${item.bean[2].title}")

            Glide.with(BaseApplication.context)
                    .load(picture1)
                    .thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2)))
                    .into(helper.getView(R.id.industryDetailItemImageView))
            Glide.with(BaseApplication.context)
                    .load(picture2)
                    .thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2)))
                    .into(helper.getView(R.id.industryDetailItemImageViewRight))
            Glide.with(BaseApplication.context)
                    .load(picture3)
                    .thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2)))
                    .into(helper.getView(R.id.industryDetailItemImageViewLeftBottom))
            // With three entries, only the right-bottom slot is unused, so its image, title, time
            // and label are hidden.
            helper.getView<ImageView>(R.id.industryDetailItemImageViewRightBottom).visibility = View.GONE

            helper.getView<TextView>(R.id.industryDetailItemTextRightBottom).visibility = View.GONE
            helper.getView<TextView>(R.id.prizeDetailItemRBottomTime).visibility = View.GONE
            helper.getView<TextView>(R.id.prizeDetailItemRightBottomLabel).visibility = View.GONE

            // A recycled holder may still have a listener on the RightBottom image from an earlier
            // bind, but that view is GONE here and so cannot be tapped.
            itemClick(helper.getView(R.id.industryDetailItemImageView), item.bean[0])
            itemClick(helper.getView(R.id.industryDetailItemImageViewRight), item.bean[1])
            itemClick(helper.getView(R.id.industryDetailItemImageViewLeftBottom), item.bean[2])

        }

        //当年份有四项时
        if (item.bean.size == 4) {
            // Four entries fill every slot, so this branch hides nothing. It relies on the reset
            // loop above to undo hiding left over from a smaller row.
            val picture1 = if (item.bean[0].picture.startsWith("http")) item.bean[0].picture else "http://api.prizes.example/"+ item.bean[0].picture
            val picture2 = if (item.bean[1].picture.startsWith("http")) item.bean[1].picture else "http://api.prizes.example/"+ item.bean[1].picture
            val picture3 = if (item.bean[2].picture.startsWith("http")) item.bean[2].picture else "http://api.prizes.example/"+ item.bean[2].picture
            val picture4 = if (item.bean[3].picture.startsWith("http")) item.bean[3].picture else "http://api.prizes.example/"+ item.bean[3].picture
            helper.setText(R.id.industryDetailItemText, "${item.bean[0].title}")
            helper.setText(R.id.industryDetailItemTextRight, "${item.bean[1].title}")
            helper.setText(R.id.industryDetailItemTextLeftBottom, "${item.bean[2].title}")
            helper.setText(R.id.industryDetailItemTextRightBottom, "${item.bean[3].title}")


            Glide.with(BaseApplication.context)
                    .load(picture1)
                    .thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2)))
                    .into(helper.getView(R.id.industryDetailItemImageView))
            Glide.with(BaseApplication.context)
                    .load(picture2)
                    .thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2)))
                    .into(helper.getView(R.id.industryDetailItemImageViewRight))
            Glide.with(BaseApplication.context)
                    .load(picture3)
                    .thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2)))
                    .into(helper.getView(R.id.industryDetailItemImageViewLeftBottom))
            Glide.with(BaseApplication.context)
                    .load(picture4)
                    .thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2)))
                    .into(helper.getView(R.id.industryDetailItemImageViewRightBottom))


            // All four images get listeners, which replace any listeners set when this holder was
            // bound before.
            itemClick(helper.getView(R.id.industryDetailItemImageView), item.bean[0])
            itemClick(helper.getView(R.id.industryDetailItemImageViewRight), item.bean[1])
            itemClick(helper.getView(R.id.industryDetailItemImageViewLeftBottom), item.bean[2])
            itemClick(helper.getView(R.id.industryDetailItemImageViewRightBottom), item.bean[3])

        }
    }

    /**
     * setOnClickListener replaces the view's previous listener, so binding the same view again
     * never stacks handlers. The check on general runs at click time, against the bean captured at
     * bind time.
     */
    private fun itemClick(imageView: ImageView, bean: PrizeItemBean) {
        imageView.setOnClickListener {
            // An empty general string means there is nothing to open, so the user gets a message
            // instead of navigation.
            if (bean.general.isNotEmpty()) {
                // The picture is passed as stored in the bean, without the host prefix that
                // convert adds for Glide. navigation() is called without a context argument.
                ARouter.getInstance()
                        .build("/recommendLibrary/RecommendDetailPath")
                        .withString("RECOMMEND_ITEM_PICTURE_KEY", bean.picture)
                        .withString("RECOMMEND_ITEM_VIDEO_KEY", bean.general)
                        .withInt("RECOMMEND_ITEM_VIDEO_ID_KEY", bean.id)
                        .withString("RECOMMEND_ITEM_VIDEO_TITLE_KEY", bean.title)
                        .navigation()
            }
            else {
                // The Snackbar is anchored to the tapped image view, and the message shows for the
                // short duration.
                Snackbar.make(imageView, "视频链接失效", Snackbar.LENGTH_SHORT).show()
            }

        }
    }
}
