/*
 * Immutable value holder pairing la_id and name with an item's id, title, picture, duration and
 * label.
 */
package com.torteza.recommendlibrary.jsonBean

data class TagItem(
    val la_id: Int,
    val name: String,
    val id: Int,
    val title: String,
    val picture: String,
    val general: String,
    val duration: Int,
    val label: String
)
