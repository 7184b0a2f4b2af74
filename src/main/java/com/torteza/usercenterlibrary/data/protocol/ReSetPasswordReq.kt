package com.torteza.usercenterlibrary.data.protocol

import java.io.Serializable

/**
 * Here code is an Int, so a leading zero is lost: 0123 becomes 123.
 */
data class ReSetPasswordReq(
    val unique_str: String,
    val time_stamp: String,
    val phone: String,
    val password: String,
    val code: Int,
    val token: String,
    val type: Int
) : Serializable
