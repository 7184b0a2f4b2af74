/*
 * Bundles vocation, brand and award lists, serialized together with their elements.
 */
package com.torteza.findlibrary.bean

import java.io.Serializable

data class Cate(
        val vocation: List<Vocation>,
        val brand: List<Brand>,
        val awards: List<Award>
): Serializable
