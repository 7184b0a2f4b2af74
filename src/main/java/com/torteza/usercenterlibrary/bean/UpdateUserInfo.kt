/*
 * Keeps a user's name, icon, login flag and nickname-update flag in one mutable Serializable
 * holder, read and changed through paired getters and setters.
 */
package com.torteza.usercenterlibrary.bean

import java.io.Serializable

/**
 * Name and icon may start as null here, but their setters accept only non-null strings, so they
 * cannot be cleared back to null after construction.
 */
class UpdateUserInfo(
    private var mUserName: String?,
    private var mUserIcon: String?,
    private var mUserIsLogin: Boolean,
    private var mUpdateNick: Boolean
) : Serializable {

    fun getmUserIsLogin(): Boolean {
        return mUserIsLogin
    }

    fun setmUserIsLogin(mUserIsLogin: Boolean) {
        this.mUserIsLogin = mUserIsLogin
    }

    fun getmUpdateNick(): Boolean {
        return mUpdateNick
    }

    fun setmUpdateNick(mUpdateNick: Boolean) {
        this.mUpdateNick = mUpdateNick
    }

    fun getmUserName(): String? {
        return mUserName
    }

    fun setmUserName(mUserName: String) {
        this.mUserName = mUserName
    }

    fun getmUserIcon(): String? {
        return mUserIcon
    }

    fun setmUserIcon(mUserIcon: String) {
        this.mUserIcon = mUserIcon
    }
}
