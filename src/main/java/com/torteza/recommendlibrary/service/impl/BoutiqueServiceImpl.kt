/*
 * Implements BoutiqueService by forwarding its arguments unchanged to BoutiqueRepository.
 */
package com.torteza.recommendlibrary.service.impl

import com.torteza.recommendlibrary.data.repository.BoutiqueRepository
import com.torteza.recommendlibrary.jsonBean.BoutiqueJsonBean
import com.torteza.recommendlibrary.service.BoutiqueService
import rx.Observable

class BoutiqueServiceImpl : BoutiqueService {
    override fun boutiqueService(unique_str: String, time_stamp: String, page: Int, token: String, type: Int): Observable<BoutiqueJsonBean> {
        // A new repository is built on each call, so this class keeps no state between requests.
        return BoutiqueRepository().recommendRepository(unique_str,time_stamp,page,token,type)
    }

}
