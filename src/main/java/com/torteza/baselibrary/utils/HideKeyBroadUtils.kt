/*
 * Tests a touch event against the focused field's on-screen rectangle to decide whether to drop
 * the keyboard.
 */
package com.torteza.baselibrary.utils

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class HideKeyBroadUtils {
    /**
     * Hides the soft keyboard when a touch goes down outside the focused EditText.
     */
    fun hide(activity: Activity, ev: MotionEvent) {
        val view = activity.currentFocus
        if (ev.action != MotionEvent.ACTION_DOWN || view !is EditText) return
        val location = IntArray(2)
        // getLocationOnScreen and rawX/rawY are both screen coordinates, so they compare directly.
        view.getLocationOnScreen(location)
        val x = ev.rawX
        val y = ev.rawY
        // Edges count as inside: a field at x 100 that is 200 wide keeps the keyboard for x from
        // 100 to 300.
        if (x < location[0] || x > location[0] + view.width || y < location[1] || y > location[1] + view.height) {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
