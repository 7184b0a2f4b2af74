package com.torteza.baselibrary.dao

import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.databean.SearchHistory
import com.torteza.baselibrary.databean.SearchHistoryDao as HistoryDao

/**
 * Search history; querySearchHistory gives the generated DAO for the caller's own query.
 */
object SearchHistoryDao {
    fun insertSearchHistory(bean: SearchHistory) {
        BaseApplication.getDaoInstant().searchHistoryDao.insert(bean)
    }

    fun querySearchHistory(): HistoryDao = BaseApplication.getDaoInstant().searchHistoryDao
}
