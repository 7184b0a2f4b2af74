/*
 * Immutable serializable record for one Vocation, compared and copied by all four fields.
 */
package com.torteza.findlibrary.bean

import java.io.Serializable

data class Vocation(
        val id : Int,
        val name : String,
        val datanum : Int,
        val desc : String
):Serializable
