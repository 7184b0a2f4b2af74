package com.torteza.usercenterlibrary.data.protocol

/**
 * Immutable user profile record; equality, hashing and copy come from the data class.
 */
data class Info(
    val user_id: Int,
    val name: String,
    val face: String,
    val sex: Int,
    val phone: String,
    val oauth: String,
    val openid: String
) {
}
