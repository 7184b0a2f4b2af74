/*
 * Fills a fixed card layout with bundled drawables and turns taps on three of its images into
 * navigation to the recommend detail route. onViewCreated first calls initView, which loads nine
 * images through Glide, and then setListener, which registers this fragment as the click listener
 * of the three mFollowItemImage views. onClick maps each image id to a fixed picture path, video
 * path, video id and title, and hands them to ARouter. It does this only while a network
 * connection is present; otherwise it shows a toast. The fragment itself neither fetches nor
 * stores any data.
 */
package com.torteza.followlibrary.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.ui.fragment.BaseFragment
import com.torteza.baselibrary.utils.GlideRoundTransform
import com.torteza.baselibrary.utils.Utils
import com.torteza.followlibrary.R
import kotlinx.android.synthetic.main.boutique_item.*

class BoutiqueFragment : BaseFragment(), View.OnClickListener {
    // The lint suppression covers inflating with a null root below.
    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null root the view is not attached here, and the layout's root layout parameters
        // are not resolved against container.
        return inflater.inflate(R.layout.boutique_item, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListener()
    }

    // Each load decodes a drawable resource and shows a thumbnail at 0.3 of full size first. It
    // then cross-fades into the full image over 100 ms. The first six loads are cropped to circles
    // and the last three use GlideRoundTransform.
    private fun initView() {
        //设置圆形图片
        Glide.with(BaseApplication.context).
                load(R.drawable.follow_icon1).
                thumbnail(0.3f).
                transition(DrawableTransitionOptions.withCrossFade(100)).
                apply(RequestOptions.circleCropTransform()).
                into(mCircleIv1)
        // Passing the application context ties these Glide requests to the application's
        // lifecycle, not to this fragment's, so they are not paused or cleared when the fragment
        // stops.
        Glide.with(BaseApplication.context).
                load(R.drawable.follow_icon2).
                thumbnail(0.3f).
                transition(DrawableTransitionOptions.withCrossFade(100)).
                apply(RequestOptions.circleCropTransform()).
                into(mCircleIv2)
        Glide.with(BaseApplication.context).
                load(R.drawable.follow_icon3).
                thumbnail(0.3f).
                transition(DrawableTransitionOptions.withCrossFade(100)).
                apply(RequestOptions.circleCropTransform()).
                into(mCircleIv3)
        // The mFollowItemCircleImage views repeat the icon order used for mCircleIv1 to
        // mCircleIv3: follow_icon1, then 2, then 3.
        Glide.with(BaseApplication.context).
                load(R.drawable.follow_icon1).
                thumbnail(0.3f).
                transition(DrawableTransitionOptions.withCrossFade(100)).
                apply(RequestOptions.circleCropTransform()).
                into(mFollowItemCircleImage)
        Glide.with(BaseApplication.context).
                load(R.drawable.follow_icon2).
                thumbnail(0.3f).
                transition(DrawableTransitionOptions.withCrossFade(100)).
                apply(RequestOptions.circleCropTransform()).
                into(mFollowItemCircleImage2)
        Glide.with(BaseApplication.context).
                load(R.drawable.follow_icon3).
                thumbnail(0.3f).
                transition(DrawableTransitionOptions.withCrossFade(100)).
                apply(RequestOptions.circleCropTransform()).
                into(mFollowItemCircleImage3)
        //设置圆角图片
        Glide.with(BaseApplication.context).
                load(R.drawable.follow_icon1).
                thumbnail(0.3f).
                transition(DrawableTransitionOptions.withCrossFade(100)).
                apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2))).
                into(mFollowItemImage)
        // mFollowItemImage2 and mFollowItemImage3 get the same GlideRoundTransform with argument 2
        // as mFollowItemImage, so the three clickable images share one treatment.
        Glide.with(BaseApplication.context).
                load(R.drawable.follow_icon2).
                thumbnail(0.3f).
                transition(DrawableTransitionOptions.withCrossFade(100)).
                apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2))).
                into(mFollowItemImage2)
        Glide.with(BaseApplication.context).
                load(R.drawable.follow_icon3).
                thumbnail(0.3f).
                transition(DrawableTransitionOptions.withCrossFade(100)).
                apply(RequestOptions().transform(GlideRoundTransform(BaseApplication.context, 2))).
                into(mFollowItemImage3)
    }

    // Only these three views get this fragment as their listener.
    private fun setListener() {
        mFollowItemImage.setOnClickListener(this)
        mFollowItemImage2.setOnClickListener(this)
        mFollowItemImage3.setOnClickListener(this)
    }

    // Each branch checks connectivity at tap time. A card loaded while online therefore shows a
    // toast instead of navigating once the device goes offline.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mFollowItemImage, R.id.mRecommendItemStart ->
                if (Utils.isNetworkConnected(BaseApplication.context)) {
                    // The key names are the contract with whatever handles this route. The values
                    // are fixed for each card and never come from loaded data.
                    ARouter.getInstance().build("/recommendLibrary/RecommendDetailPath")
                            .withString("RECOMMEND_ITEM_PICTURE_KEY", "/common/cover/20180206//8947ce04682c005540dc97e3667f3027.jpg")
                            .withString("RECOMMEND_ITEM_VIDEO_KEY", "/common/video/o0338rgc6kn.p712.1.mp4")
                            .withInt("RECOMMEND_ITEM_VIDEO_ID_KEY", 1)
                            .withString("RECOMMEND_ITEM_VIDEO_TITLE_KEY", "宝马")
                            .navigation()
                } else
                    Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show()
            R.id.mFollowItemImage2, R.id.mRecommendItemStart2 ->
                if (Utils.isNetworkConnected(BaseApplication.context)) {
                    // Second card: it uses the same keys with video id 38 and its own picture,
                    // video and title.
                    ARouter.getInstance().build("/recommendLibrary/RecommendDetailPath")
                            .withString("RECOMMEND_ITEM_PICTURE_KEY", "/common/cover/20180321//5f2333b28a21aa71cecac36089c27b03.png")
                            .withString("RECOMMEND_ITEM_VIDEO_KEY", "/common/video/5ab1eedb74dee.mov")
                            .withInt("RECOMMEND_ITEM_VIDEO_ID_KEY", 38)
                            .withString("RECOMMEND_ITEM_VIDEO_TITLE_KEY", "碟中谍6")
                            .navigation()
                } else
                    Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show()
            R.id.mFollowItemImage3, R.id.mRecommendItemStart3 ->
                if (Utils.isNetworkConnected(BaseApplication.context)) {
                    // Third card: it uses video id 15. Its picture path contains an escaped
                    // backslash, which Kotlin turns into a single backslash in the string.
                    ARouter.getInstance().build("/recommendLibrary/RecommendDetailPath")
                            .withString("RECOMMEND_ITEM_PICTURE_KEY", "/common/cover/20180313\\68936db97c19b3f6d7c0e43d4ce2a2d1.jpg")
                            .withString("RECOMMEND_ITEM_VIDEO_KEY", "/common/video/5a9d0a0b109fa.mp4")
                            .withInt("RECOMMEND_ITEM_VIDEO_ID_KEY", 15)
                            .withString("RECOMMEND_ITEM_VIDEO_TITLE_KEY", "雷克萨斯")
                            .navigation()
                } else
                    Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show()
        }
    }
}
