/*
 * Body for prizeDetailApi: like FindDetailReq, but with years in place of page.
 */
package com.torteza.findlibrary.data.protocol

data class PrizeDetailReq(
    val unique_str:String,
    val time_stamp:String,
    val token:String,
    val type:Int,
    val id:Int,
    val years:Int
)
