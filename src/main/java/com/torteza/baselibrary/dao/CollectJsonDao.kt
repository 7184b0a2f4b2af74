package com.torteza.baselibrary.dao

import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.databean.CollectJsonBean

/**
 * Offline cache of the first page of the user's collect list.
 */
object CollectJsonDao {
    fun insertCollectJson(bean: CollectJsonBean) {
        BaseApplication.getDaoInstant().collectJsonBeanDao.insert(bean)
    }

    fun deleteCollectAll() {
        BaseApplication.getDaoInstant().collectJsonBeanDao.deleteAll()
    }

    fun queryCollectAll(): MutableList<CollectJsonBean> = BaseApplication.getDaoInstant().collectJsonBeanDao.loadAll()
}
