/*
 * Nine-field record carried as LoginJsonBean.info; all properties are non-null and read-only.
 */
package com.torteza.usercenterlibrary.bean

data class Info(
    val user_id: Int,
    val name: String,
    val face: String,
    val sex: Int,
    val phone: String,
    val oauth: String,
    val openid: String,
    val deblocktime: Int,
    val last_time: Int
)
