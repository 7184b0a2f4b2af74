/*
 * Wraps a list of title strings, carried by Hit in its highlight field.
 */
package com.torteza.recommendlibrary.jsonBean

data class Highlight(
    val title: List<String>
)
