/*
 * Holds one record as read-only properties: integer ids and counters, text fields, and a nested
 * list of Label entries. Being a data class, it gets value equality, hashing and copy().
 */
package com.torteza.recommendlibrary.jsonBean

/**
 * Every property is non-null and immutable, so changing a value means calling copy() with the new
 * one.
 */
data class Info(
        val id: Int,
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
        val brandname: String,
        val awardsname: String,
        val author: String,
        val labels: List<Label>
)
