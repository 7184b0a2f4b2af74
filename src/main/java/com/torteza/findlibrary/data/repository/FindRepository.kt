/*
 * Wraps three of the find endpoints. Each method packs its arguments into a request object, gets a
 * FindApi proxy from the shared RetrofitFactory instance and returns the Observable untouched. No
 * network call happens until a caller subscribes, and the caller picks the schedulers.
 */
package com.torteza.findlibrary.data.repository

import com.torteza.baselibrary.data.net.RetrofitFactory
import com.torteza.findlibrary.bean.FindCateGoryJsonBean
import com.torteza.findlibrary.bean.FindDetailJsonBean
import com.torteza.findlibrary.data.api.FindApi
import com.torteza.findlibrary.data.protocol.FindDetailReq
import com.torteza.findlibrary.data.protocol.FindReq
import rx.Observable

class FindRepository {
    fun findRepository(unique_str:String, time_stamp:String, token:String, type:Int)
            : Observable<FindCateGoryJsonBean> {
        // A new FindApi proxy is built on every call. Arguments go to the request constructor by
        // position, so their order must match its fields.
        return RetrofitFactory
                .getInstance()
                .create(FindApi::class.java)
                .findApi(FindReq(unique_str, time_stamp, token, type))
    }

    fun findDetailRepository(unique_str:String,time_stamp:String,token:String,type:Int, id:Int, page:Int)
            : Observable<FindDetailJsonBean> {
        return RetrofitFactory
                .getInstance()
                .create(FindApi::class.java)
                .findDetailApi(FindDetailReq(unique_str, time_stamp, token, type, id, page))
    }

    /**
     * Builds the same FindDetailReq as findDetailRepository but sends it to the brand path.
     */
    fun brandDetailRepository(unique_str:String,time_stamp:String,token:String,type:Int, id:Int, page:Int)
            : Observable<FindDetailJsonBean> {
        return RetrofitFactory
                .getInstance()
                .create(FindApi::class.java)
                .brandDetailApi(FindDetailReq(unique_str, time_stamp, token, type, id, page))
    }
}
