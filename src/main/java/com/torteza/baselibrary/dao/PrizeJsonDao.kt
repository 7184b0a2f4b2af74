/*
 * Passes inserts, deletion of the whole table and full loads of award rows to the generated DAO in
 * BaseApplication's DaoSession, keeping no rows itself.
 */
package com.torteza.baselibrary.dao

import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.databean.PrizeJsonBean

/**
 * Offline cache of the awards.
 */
object PrizeJsonDao {
    fun insertPrizeJson(bean: PrizeJsonBean) {
        BaseApplication.getDaoInstant().prizeJsonBeanDao.insert(bean)
    }

    fun deletePrizeAll() {
        BaseApplication.getDaoInstant().prizeJsonBeanDao.deleteAll()
    }

    fun queryPrizeAll(): List<PrizeJsonBean> = BaseApplication.getDaoInstant().prizeJsonBeanDao.loadAll()
}
