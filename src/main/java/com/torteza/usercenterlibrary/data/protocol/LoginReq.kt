/*
 * Holds login request fields: phone and email side by side, password, token, and an Int type.
 */
package com.torteza.usercenterlibrary.data.protocol

data class LoginReq(
    val unique_str: String,
    val time_stamp: String,
    val phone: String,
    val email: String,
    val pw: String,
    val token: String,
    val type: Int
)
