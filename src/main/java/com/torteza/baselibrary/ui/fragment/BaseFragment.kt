package com.torteza.baselibrary.ui.fragment

import android.support.v4.app.Fragment

/**
 * Description : 框架基类 Fragment
 */
open class BaseFragment : Fragment()
