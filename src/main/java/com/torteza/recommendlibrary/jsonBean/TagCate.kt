/*
 * Wraps one list of TagVocation entries, held in the vocation property.
 */
package com.torteza.recommendlibrary.jsonBean

data class TagCate(val vocation: List<TagVocation>) {
}
