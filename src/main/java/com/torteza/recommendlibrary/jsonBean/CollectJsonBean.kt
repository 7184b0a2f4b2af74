/*
 * Pairs an integer code with a message string in one immutable value.
 */
package com.torteza.recommendlibrary.jsonBean

data class CollectJsonBean(
    val code:Int,
    val msg:String
)
