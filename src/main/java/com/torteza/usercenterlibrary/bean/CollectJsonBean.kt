/*
 * Pairs code, total and totalPage values with a CollectItem list.
 */
package com.torteza.usercenterlibrary.bean

data class CollectJsonBean(
        val code: Int,
        val total: Int,
        val totalPage: Int,
        val list: List<CollectItem>
        )
