/*
 * Adds and reads rows of the CollectBean table through BaseApplication's DaoSession; nothing here
 * removes a row or checks for duplicate ids.
 */
package com.torteza.baselibrary.dao

import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.databean.CollectBean

/**
 * Local set of collected video ids.
 */
object CollectDao {
    fun insertCollect(bean: CollectBean) {
        BaseApplication.getDaoInstant().collectBeanDao.insert(bean)
    }

    fun queryAll(): List<CollectBean> = BaseApplication.getDaoInstant().collectBeanDao.loadAll()
}
