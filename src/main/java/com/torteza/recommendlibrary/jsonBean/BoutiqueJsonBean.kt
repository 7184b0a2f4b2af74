/*
 * Boutique response: status code, datetime, total and totalPage counts, and BoutiqueItem list.
 */
package com.torteza.recommendlibrary.jsonBean

data class BoutiqueJsonBean(
    val code: Int,
    val datetime: Int,
    val total: Int,
    val totalPage: Int,
    val list: List<BoutiqueItem>
)
