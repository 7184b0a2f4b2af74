package com.torteza.findlibrary.bean

import java.io.Serializable

/**
 * @param code   请求code返回异常
 * @param pageSize   目前页面条数
 * @param totalPage   总页数
 * 发现列表页面请求解析Json
 */
data class FindDetailJsonBean(
        val code: Int,
        val total: Int,
        val pageSize: Int,
        val totalPage: Int,
        val list: MutableList<FindItemDetail>
) : Serializable
