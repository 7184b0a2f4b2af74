/*
 * Groups lists of Vocation, Brand and Award into one immutable value.
 */
package com.torteza.recommendlibrary.jsonBean

data class Cate(
    val vocation: List<Vocation>,
    val brand: List<Brand>,
    val awards: List<Award>
)
