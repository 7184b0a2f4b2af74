/*
 * Body for findApi; every other request begins with these same four fields.
 */
package com.torteza.findlibrary.data.protocol

data class FindReq(
    val unique_str:String,
    val time_stamp:String,
    val token:String,
    val type:Int
)
