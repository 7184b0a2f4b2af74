/*
 * Implements FindService by forwarding each call, arguments unchanged, to one FindRepository
 * instance and returning its Observable as is. Presenters create a new instance per request, so
 * each request also gets its own repository.
 */
package com.torteza.findlibrary.service.impl

import com.torteza.findlibrary.bean.FindCateGoryJsonBean
import com.torteza.findlibrary.bean.FindDetailJsonBean
import com.torteza.findlibrary.data.repository.FindRepository
import com.torteza.findlibrary.service.FindService
import rx.Observable

class FindServiceImpl :FindService{



    /**
     * Created with this service, so it is never shared between FindServiceImpl instances.
     */
    private val findRepository = FindRepository()




    override fun findDetailService(unique_str: String, time_stamp: String, token: String, type: Int, id: Int, page: Int): Observable<FindDetailJsonBean> {
        return findRepository.findDetailRepository(unique_str, time_stamp, token, type, id, page)
    }

    override fun brandDetailService(unique_str: String, time_stamp: String, token: String, type: Int, id: Int, page: Int): Observable<FindDetailJsonBean> {
        return findRepository.brandDetailRepository(unique_str, time_stamp, token, type, id, page)
    }


   /**
    * Forwards to findRepository; this is the only method without id and page.
    */
   override fun findService(unique_str: String, time_stamp: String, token: String, type: Int):Observable<FindCateGoryJsonBean> {
        return findRepository.findRepository(unique_str, time_stamp, token, type)
    }
}
