/*
 * Passes inserts, deletion of the whole table and full loads of industry rows to the generated DAO
 * in BaseApplication's DaoSession, keeping no copy of the rows itself.
 */
package com.torteza.baselibrary.dao

import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.databean.IndustryJsonBean

/**
 * Offline cache of the industry tabs.
 */
object IndustryJsonDao {
    fun insertIndustryJson(bean: IndustryJsonBean) {
        BaseApplication.getDaoInstant().industryJsonBeanDao.insert(bean)
    }

    // Deletes every industry row.
    fun deleteIndustryAll() {
        BaseApplication.getDaoInstant().industryJsonBeanDao.deleteAll()
    }

    fun queryIndustryAll(): List<IndustryJsonBean> = BaseApplication.getDaoInstant().industryJsonBeanDao.loadAll()
}
