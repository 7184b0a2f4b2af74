/*
 * Bundles three string identifiers, a Double score, a Source and a Highlight together.
 */
package com.torteza.recommendlibrary.jsonBean

data class Hit(
    val _index: String,
    val _type: String,
    val _id: String,
    val _score: Double,
    val _source: Source,
    val highlight: Highlight
)
