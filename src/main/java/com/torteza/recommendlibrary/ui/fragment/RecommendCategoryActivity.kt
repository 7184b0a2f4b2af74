/*
 * Hosts one RecommendFragment in mCategoryContainer and passes the launching intent's
 * RECOMMEND_IMAGE_POSITION extra through to it as a fragment argument.
 */
package com.torteza.recommendlibrary.ui.fragment

import android.os.Bundle
import com.torteza.baselibrary.ui.activity.BaseActivity
import com.torteza.videolibrary.R

/**
 * @desc 推荐界面的Activity类
 */

class RecommendCategoryActivity : BaseActivity() {

    private lateinit var mRecommendFragment: RecommendFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_category)
        initFragment()
    }

    /**
     * 初始化 Fragment
     */
    private fun initFragment() {
        mRecommendFragment = RecommendFragment()
        val bundle = Bundle()
        // The extra is copied under the same key so the fragment can pick its starting tab; a
        // missing extra gives 0, the first tab.
        bundle.putInt("RECOMMEND_IMAGE_POSITION",
                intent.getIntExtra("RECOMMEND_IMAGE_POSITION", 0))
        mRecommendFragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.mCategoryContainer, mRecommendFragment)
        transaction.commit()
    }
}
