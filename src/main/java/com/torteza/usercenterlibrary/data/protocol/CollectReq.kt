package com.torteza.usercenterlibrary.data.protocol

import java.io.Serializable

/**
 * Body for UserApi.collectApi, carrying user id, token, an integer type and page number.
 */
data class CollectReq(
    val unique_str: String,
    val time_stamp: String,
    val user_id: String,
    val token: String,
    val type: Int,
    val page: Int
) : Serializable {
}
