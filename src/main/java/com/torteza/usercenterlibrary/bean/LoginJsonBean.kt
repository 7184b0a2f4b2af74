/*
 * Combines a code, msg and baseurl with one nested Info record.
 */
package com.torteza.usercenterlibrary.bean

data class LoginJsonBean(
    val code: Int,
    val msg: String,
    val baseurl: String,
    val info: Info
)
