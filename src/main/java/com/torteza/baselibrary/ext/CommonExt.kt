package com.torteza.baselibrary.ext

import android.text.Editable
import android.widget.Button
import android.widget.EditText
import com.torteza.baselibrary.rx.BaseNoParamsSubscriber
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.baselibrary.utils.AppPrefsUtils
import com.torteza.baselibrary.widgets.DefaultTextWatcher
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Subscribes on an IO thread and delivers on the main thread.
 */
fun <T> Observable<T>.execute(subscriber: BaseSubscriber<T>) {
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)
}

// The two-argument forms share the extension's JVM signature, hence the JvmName.
@JvmName("executeWith")
fun <T> execute(observable: Observable<T>, subscriber: BaseSubscriber<T>) = observable.execute(subscriber)

fun <T> Observable<T>.executeNoParams(subscriber: BaseNoParamsSubscriber<T>) {
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)
}

@JvmName("executeNoParamsWith")
fun <T> executeNoParams(observable: Observable<T>, subscriber: BaseNoParamsSubscriber<T>) = observable.executeNoParams(subscriber)

/**
 * Keeps the button enabled only while method() holds after each text change of et.
 */
fun Button.enable(et: EditText, method: () -> Boolean) {
    et.addTextChangedListener(object : DefaultTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            this@enable.isEnabled = method()
        }
    })
}

fun isLogin(): Boolean = AppPrefsUtils.getBoolean("sp_user_is_login")
