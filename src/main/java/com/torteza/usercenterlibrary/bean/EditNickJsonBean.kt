/*
 * Holds a code and msg; Serializable, so Java serialization accepts it.
 */
package com.torteza.usercenterlibrary.bean

import java.io.Serializable

data class EditNickJsonBean(
    val code: Int,
    val msg: String
) : Serializable
