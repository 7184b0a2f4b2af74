/*
 * Supplies a StringCallback whose error and response handlers do nothing, so open subclasses
 * override only what they need.
 */
package com.torteza.baselibrary.widgets

import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

open class DefaultOkHttpUtils : StringCallback() {
    override fun onError(call: Call?, e: Exception?, id: Int) {

    }

    override fun onResponse(response: String?, id: Int) {

    }
}
