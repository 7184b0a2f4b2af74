/*
 * Immutable Serializable award record; as a data class it gets value equality, copy and toString.
 */
package com.torteza.findlibrary.bean

import java.io.Serializable

data class Award(
        val id: Int,
        val cn_name: String,
        val en_name: String,
        val icon: String,
        val description: String) : Serializable
