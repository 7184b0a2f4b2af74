/*
 * Immutable serializable record for one prize entry, the element type that PrizeBean lists.
 */
package com.torteza.findlibrary.bean

import java.io.Serializable

data class PrizeItemBean(
        val id : Int,
        val year : Int,
        val title : String,
        val picture : String,
        val general : String
): Serializable
