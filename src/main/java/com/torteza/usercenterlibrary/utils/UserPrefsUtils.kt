/*
 * Caches user profile fields in shared preferences through AppPrefsUtils under fixed sp_user_
 * keys, with a separate login flag.
 */
package com.torteza.usercenterlibrary.utils

import com.torteza.baselibrary.utils.AppPrefsUtils
import com.torteza.usercenterlibrary.data.protocol.Info

/**
 * 将用户信息缓存到Sp中
 */
object UserPrefsUtils {

    fun putUserInfo(userInfo: Info?) {
        // A null Info only sets the login flag to false and leaves the previously stored profile
        // fields in place.
        if (userInfo == null) {
            AppPrefsUtils.putBoolean("sp_user_is_login", false)
        } else {
            AppPrefsUtils.putBoolean("sp_user_is_login", true)
            // Null strings are stored as empty strings, so each of these keys always holds a
            // string.
            AppPrefsUtils.putString("sp_user_face", userInfo.face ?: "")
            AppPrefsUtils.putString("sp_user_name", userInfo.name ?: "")
            AppPrefsUtils.putString("sp_user_phone", userInfo.phone ?: "")
            AppPrefsUtils.putInt("sp_user_sex", userInfo.sex)
            AppPrefsUtils.putInt("sp_user_id", userInfo.user_id)
            AppPrefsUtils.putString("sp_user_openid", userInfo.openid ?: "")

        }
    }

}
