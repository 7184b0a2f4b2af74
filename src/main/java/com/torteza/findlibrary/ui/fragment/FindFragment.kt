/*
 * Hosts two child pages, a brand list and a prize page, behind a tab bar, and keeps the tab bar
 * and ViewPager on the same index. Swiping a page updates the selected tab through onPageSelected,
 * and tapping a tab moves the pager through onTabSelect.
 */
package com.torteza.findlibrary.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.flyco.tablayout.listener.OnTabSelectListener
import com.torteza.baselibrary.adapter.FragmentAdapter
import com.torteza.findlibrary.R

import kotlinx.android.synthetic.main.fragment_find.*

class FindFragment: Fragment(), OnTabSelectListener, ViewPager.OnPageChangeListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_find, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListener()
    }

    private fun setListener() {
        mTabFind.setOnTabSelectListener(this)
        mTabFindViewPager.addOnPageChangeListener(this)
    }

    private fun initView() {

        // 设置标题
        mTabFind.setTabData(arrayOf(resources.getString(R.string.brandTabString),
                resources.getString(R.string.prizeTabString)))

        // Fragments are added in the same order as the tab titles, so tab 0 is BrandFragment and
        // tab 1 is PrizeFragment.
        val fragments = ArrayList<Fragment>()
        fragments.add(BrandFragment())
        fragments.add(PrizeFragment())

        // childFragmentManager is used because the pages are nested inside this fragment.
        mTabFindViewPager.adapter = FragmentAdapter(childFragmentManager, fragments)
    }

    override fun onPageSelected(position: Int) {
        mTabFind.currentTab = position
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onTabSelect(position: Int) {
        // false switches pages without the scroll animation.
        mTabFindViewPager.setCurrentItem(position,false)
    }

    override fun onTabReselect(position: Int) {
    }
}
