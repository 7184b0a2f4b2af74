/*
 * Body for findDetailApi and brandDetailApi: FindReq's fields plus id and page.
 */
package com.torteza.findlibrary.data.protocol

data class FindDetailReq(
    val unique_str:String,
    val time_stamp:String,
    val token:String,
    val type:Int,
    val id:Int,
    val page:Int
)
