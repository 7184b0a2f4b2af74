/*
 * Pairs a response code with its Cate payload as one Serializable value.
 */
package com.torteza.findlibrary.bean

import java.io.Serializable

data class FindCateGoryJsonBean(
        val code: Int,
        val cate: Cate
): Serializable
