/*
 * Contract for fetching one page of boutique data as an RxJava Observable of BoutiqueJsonBean.
 */
package com.torteza.recommendlibrary.service

import com.torteza.recommendlibrary.jsonBean.BoutiqueJsonBean
import rx.Observable

interface BoutiqueService {

    fun boutiqueService(unique_str : String,time_stamp : String,page : Int, token: String, type: Int) : Observable<BoutiqueJsonBean>
}
