package com.torteza.baselibrary.ui.adapter

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pager of fragments made by getItem; a LazyFragment page loads its content only once shown.
 */
abstract class LazyFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm)
