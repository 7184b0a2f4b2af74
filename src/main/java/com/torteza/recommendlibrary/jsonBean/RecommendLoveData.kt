/*
 * Immutable record of one entry, made of numeric ids, text fields such as url and picture, and
 * counters such as playnum and collectnum; as a data class, its equality, hashing and copy cover
 * all twenty-one properties.
 */
package com.torteza.recommendlibrary.jsonBean

data class RecommendLoveData(
    val id: Int,
    val vid: String,
    val title: String,
    val brand_id: Int,
    val awards_id: Int,
    val user_id: Int,
    val vocation_id: Int,
    val url: String,
    val picture: String,
    val general: String,
    val standard: String,
    val high: String,
    val duration: Int,
    val desc: String,
    val label: String,
    val years: Int,
    val create_at: Int,
    val update_at: Int,
    val playnum: Int,
    val collectnum: Int,
    val status: Int
)
