/*
 * Delegates to Utils.isNetworkConnected, which needs an active, connected network.
 */
package com.torteza.baselibrary.utils

import android.content.Context

object NetWorkUtils {
    fun isNetWorkAvailable(context: Context): Boolean = Utils.isNetworkConnected(context)
}
