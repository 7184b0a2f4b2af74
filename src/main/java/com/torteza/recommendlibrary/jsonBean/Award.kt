/*
 * Plain data record for an award: id, cn_name, en_name, icon, description.
 */
package com.torteza.recommendlibrary.jsonBean

data class Award(
    val id: Int,
    val cn_name: String,
    val en_name: String,
    val icon: String,
    val description: String
)
