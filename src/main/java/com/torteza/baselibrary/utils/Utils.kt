package com.torteza.baselibrary.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import java.util.UUID

object Utils {
    /**
     * Stable device id: ANDROID_ID (apps cannot read the IMEI from API 29), else a stored UUID.
     */
    @SuppressLint("HardwareIds")
    fun getID(activity: Activity): String =
            Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
                    ?: AppPrefsUtils.getString("sp_device_id").ifEmpty {
                        UUID.randomUUID().toString().also { AppPrefsUtils.putString("sp_device_id", it) }
                    }

    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    // 11-digit mobile number starting with 1
    fun isMobile(mobile: String): Boolean = Regex("^1\\d{10}$").matches(mobile)

    // 6 to 20 letters or digits
    fun isPassword(password: String): Boolean = Regex("^[a-zA-Z0-9]{6,20}$").matches(password)

    // true when the text holds anything but letters, digits, CJK characters and '_'
    fun isSpecialChar(text: String): Boolean = Regex("[^\\w\\u4e00-\\u9fa5]").containsMatchIn(text)
}
