/*
 * Wraps a list of PrizeItemBean entries in one serializable object.
 */
package com.torteza.findlibrary.bean

import java.io.Serializable

data class PrizeBean(
        val bean : List<PrizeItemBean>
): Serializable
