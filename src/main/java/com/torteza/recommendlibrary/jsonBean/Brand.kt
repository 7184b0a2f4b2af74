/*
 * Holds one brand's id, name, logo string and description as immutable values.
 */
package com.torteza.recommendlibrary.jsonBean

data class Brand(
    val id: Int,
    val name: String,
    val logo: String,
    val description: String
)
