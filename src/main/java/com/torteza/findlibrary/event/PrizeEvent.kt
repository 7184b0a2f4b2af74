/*
 * Wraps a mutable, replaceable list of PrizeBean items as one event.
 */
package com.torteza.findlibrary.event

import com.torteza.findlibrary.bean.PrizeBean
import java.util.ArrayList

class PrizeEvent(var prizeList: ArrayList<PrizeBean>) {

}
