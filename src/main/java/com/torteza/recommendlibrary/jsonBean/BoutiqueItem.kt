/*
 * One entry of BoutiqueJsonBean.list; Serializable, so Java serialization can write every field.
 */
package com.torteza.recommendlibrary.jsonBean

import java.io.Serializable

data class BoutiqueItem(
    val id: Int,
    val title: String,
    val url: String,
    val picture: String,
    val label: String,
    val general: String,
    val standard: String,
    val high: String
):Serializable
