/*
 * Immutable value holder for one CollectJsonBean list entry; equality compares all eleven fields.
 */
package com.torteza.usercenterlibrary.bean

data class CollectItem(
    val c_id: Int,
    val user_id: Int,
    val id: Int,
    val status: Int,
    val title: String,
    val vid: String,
    val picture: String,
    val general: String,
    val label: String,
    val desc: String,
    val duration: Int
)
