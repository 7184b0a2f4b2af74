/*
 * Shows a short-duration Snackbar with the given text on the passed view.
 */
package com.torteza.baselibrary.widgets

import android.support.design.widget.Snackbar
import android.view.View

class WidgetUtils {

    fun snackUtils(view: View, text: String) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show()
    }


}
