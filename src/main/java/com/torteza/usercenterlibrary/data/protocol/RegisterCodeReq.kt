/*
 * Carries a phone number, token and two Int fields, type and attr; it is Serializable, unlike
 * LoginReq.
 */
package com.torteza.usercenterlibrary.data.protocol

import java.io.Serializable

data class RegisterCodeReq(
    val unique_str: String,
    val time_stamp: String,
    val phone: String,
    val token: String,
    val type: Int,
    val attr: Int
) : Serializable
