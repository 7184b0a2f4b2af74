/*
 * Serializable brand record whose data-class equality compares all four fields.
 */
package com.torteza.findlibrary.bean

import java.io.Serializable

data class Brand(
        val id: Int,
        val name: String,
        val logo: String,
        val description: String) : Serializable
