/*
 * onViewCreated and setUserVisibleHint both call loadIfVisible. Whichever of them finds the flag
 * unset, the hint true and the root view present makes the single onRealViewLoaded call. mLoaded
 * lives as long as the fragment instance, so a reattached page is not loaded twice.
 */
package com.torteza.recommendlibrary.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.presenter.view.BaseView
import com.torteza.recommendlibrary.presenter.RecommendItemPresenter

/**
 * Pager page that inflates getResId() and calls onRealViewLoaded once, when the page is first shown.
 * The root view is kept, so a page the pager detaches comes back as it was.
 */
abstract class LazyFragment : Fragment(), BaseView {
    lateinit var mPresenter: RecommendItemPresenter
    private var mRootView: View? = null
    private var mLoaded = false

    abstract fun getResId(): Int

    abstract fun onRealViewLoaded(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mRootView == null) mRootView = inflater.inflate(getResId(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadIfVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        loadIfVisible()
    }

    private fun loadIfVisible() {
        val root = mRootView
        // If the pager sets the hint before the view exists, the root is null and nothing happens;
        // onViewCreated then loads.
        if (!mLoaded && userVisibleHint && root != null) {
            // The flag is set before the callback, so a call back into this path from
            // onRealViewLoaded cannot load again.
            mLoaded = true
            onRealViewLoaded(root)
        }
    }

    override fun showLoading() = Unit

    override fun hideLoading() = Unit

    override fun onError(text: String) {
        Toast.makeText(BaseApplication.context, text, Toast.LENGTH_SHORT).show()
    }
}
