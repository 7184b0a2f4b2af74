/*
 * Passes each call straight to the brand table's DAO in BaseApplication's shared DaoSession and
 * holds no state, so rows live only in the database.
 */
package com.torteza.baselibrary.dao

import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.databean.BrandJsonBean

/**
 * Offline cache of the brands.
 */
object BrandJsonDao {
    fun insertBrandJson(bean: BrandJsonBean) {
        BaseApplication.getDaoInstant().brandJsonBeanDao.insert(bean)
    }

    fun deleteBrandAll() {
        BaseApplication.getDaoInstant().brandJsonBeanDao.deleteAll()
    }

    fun queryBrandAll(): List<BrandJsonBean> = BaseApplication.getDaoInstant().brandJsonBeanDao.loadAll()
}
