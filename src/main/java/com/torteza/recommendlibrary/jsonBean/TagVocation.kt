/*
 * Immutable TagVocation record; implementing Serializable lets Java object serialization write and
 * read instances, for example between components.
 */
package com.torteza.recommendlibrary.jsonBean

import java.io.Serializable

data class TagVocation(
    val id: Int,
    val icon: String,
    val name: String,
    val en_name: String,
    val datanum: Int,
    val sort: Int,
    val show_index: Int
) : Serializable
