/*
 * Serializable value holder with id, name, datanum and desc fields.
 */
package com.torteza.recommendlibrary.jsonBean

import java.io.Serializable

data class Vocation(
    val id: Int,
    val name: String,
    val datanum: Int,
    val desc: String
): Serializable
