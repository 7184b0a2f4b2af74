/*
 * Holds one label as two integer ids and a name.
 */
package com.torteza.recommendlibrary.jsonBean

data class Label (
        val id:Int,
        val la_id:Int,
        val name:String
)
