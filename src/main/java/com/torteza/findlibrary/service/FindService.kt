/*
 * Declares the three request operations the presenters call, each returning an RxJava Observable
 * of a decoded bean.
 */
package com.torteza.findlibrary.service

import com.torteza.findlibrary.bean.FindCateGoryJsonBean
import com.torteza.findlibrary.bean.FindDetailJsonBean
import rx.Observable

interface FindService {

    fun findDetailService(unique_str: String, time_stamp: String, token: String, type: Int, id: Int, page: Int): Observable<FindDetailJsonBean>

    /**
     * Same parameters and result type as findDetailService; only the backing repository call
     * differs.
     */
    fun brandDetailService(unique_str: String, time_stamp: String, token: String, type: Int, id: Int, page: Int): Observable<FindDetailJsonBean>


    fun findService(unique_str: String, time_stamp: String, token: String, type: Int): Observable<FindCateGoryJsonBean>
}
