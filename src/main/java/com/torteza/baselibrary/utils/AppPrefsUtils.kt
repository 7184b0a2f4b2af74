/*
 * Reads and writes typed values in one private preferences file named app_prefs, fetched anew on
 * each access.
 */
package com.torteza.baselibrary.utils

import android.content.Context
import android.content.SharedPreferences
import com.torteza.baselibrary.common.BaseApplication

/**
 * App-wide SharedPreferences; absent keys read as 0, "" and false.
 */
object AppPrefsUtils {
    private val sp: SharedPreferences
        get() = BaseApplication.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /**
     * apply writes to disk in the background but updates memory at once, so a get right after a
     * put sees the new value.
     */
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)

    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun getInt(key: String): Int = sp.getInt(key, 0)
}
