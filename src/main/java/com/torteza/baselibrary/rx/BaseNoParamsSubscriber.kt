package com.torteza.baselibrary.rx

import rx.Subscriber

/**
 * Subscriber with no view: completion and errors are dropped.
 */
open class BaseNoParamsSubscriber<T> : Subscriber<T>() {
    override fun onCompleted() {}

    override fun onError(e: Throwable) {}

    override fun onNext(t: T) {}
}
