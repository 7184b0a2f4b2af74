/*
 * Immutable value holder for one item: id, four text fields, label and years.
 */
package com.torteza.recommendlibrary.jsonBean

data class Source(
    val id: Int,
    val title: String,
    val picture: String,
    val general: String,
    val desc: String,
    val label: String,
    val years: Int
)
