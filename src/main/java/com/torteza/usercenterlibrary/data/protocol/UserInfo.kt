/*
 * Wraps an Info payload together with an Int code and a msg string.
 */
package com.torteza.usercenterlibrary.data.protocol

data class UserInfo(
    val code: Int,
    val msg: String,
    val info: Info
)
