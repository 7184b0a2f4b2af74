package com.torteza.recommendlibrary.data.repository

import com.torteza.baselibrary.data.net.RetrofitFactory
import com.torteza.recommendlibrary.data.api.BoutiqueApi
import com.torteza.recommendlibrary.data.protocol.BoutiqueReq
import com.torteza.recommendlibrary.jsonBean.BoutiqueJsonBean
import rx.Observable

/**
 * describe 精品视听数据仓库类，获取数据
 */
class BoutiqueRepository {

    /**
     * 获取精品视听数据
     * @param unique_str 设备唯一标识
     * @param time_stamp 时间戳
     * @param page 需要加载的页数
     * @param token 权限
     * @param type 类型 为平台的ID
     */
    fun recommendRepository(unique_str: String,
                            time_stamp: String,
                            page: Int,
                            token: String,
                            type: Int): Observable<BoutiqueJsonBean> {
        // A new BoutiqueApi proxy is built on every call, and nothing here subscribes. The caller
        // must subscribe, choose threads and handle errors. Arguments map positionally onto
        // BoutiqueReq.
        return RetrofitFactory.getInstance().create(BoutiqueApi::class.java)
            .boutiqueApi(BoutiqueReq(unique_str, time_stamp, page, token, type))
    }
}
