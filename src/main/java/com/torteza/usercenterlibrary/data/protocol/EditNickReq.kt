package com.torteza.usercenterlibrary.data.protocol

import java.io.Serializable

/**
 * Body for UserApi.editNickApi, carrying user id, token, the new name, a file string and an
 * integer type.
 */
data class EditNickReq(
    val unique_str: String,
    val time_stamp: String,
    val user_id: String,
    val name: String,
    val file: String,
    val token: String,
    val type:Int
) : Serializable {
}
