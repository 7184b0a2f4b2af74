package com.torteza.usercenterlibrary.data.protocol

import java.io.Serializable

/**
 * Here code is a String, so leading zeros survive, as in ReSetPasswordReq.
 */
data class RegisterReq(
    val unique_str: String,
    val time_stamp: String,
    val phone: String,
    val password: String,
    val name: String,
    val code: String,
    val token: String,
    val type: Int
) : Serializable
