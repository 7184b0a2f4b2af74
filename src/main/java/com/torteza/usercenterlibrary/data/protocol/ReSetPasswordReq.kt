package com.torteza.usercenterlibrary.data.protocol

import java.io.Serializable

/**
 * code is a String, as in RegisterReq, so a leading zero is kept: 0123 stays 0123.
 */
data class ReSetPasswordReq(
    val unique_str: String,
    val time_stamp: String,
    val phone: String,
    val password: String,
    val code: String,
    val token: String,
    val type: Int
) : Serializable
