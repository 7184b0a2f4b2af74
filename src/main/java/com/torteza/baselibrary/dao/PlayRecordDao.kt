/*
 * Adds play records and loads them all through BaseApplication's DaoSession; no method here
 * deletes or updates a record.
 */
package com.torteza.baselibrary.dao

import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.databean.PlayRecordBean

/**
 * Play history.
 */
object PlayRecordDao {
    fun insertPlayRecord(bean: PlayRecordBean) {
        BaseApplication.getDaoInstant().playRecordBeanDao.insert(bean)
    }

    fun queryPlayRecordAll(): MutableList<PlayRecordBean> = BaseApplication.getDaoInstant().playRecordBeanDao.loadAll()
}
