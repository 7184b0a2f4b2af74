/*
 * Holds one item's detail values as an immutable record that Java object serialization can write
 * as a whole.
 */
package com.torteza.findlibrary.bean

import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover every constructor field, so two details differ
 * if any value differs.
 */
data class FindItemDetail(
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
) : Serializable
