/*
 * builder must run first. It inflates the sheet, wires the cancel row to dismiss and creates the
 * bottom-anchored, full-width dialog, and every other method throws before it because it uses the
 * lateinit fields that builder sets. Items are appended to itemLayout in call order, and each one
 * dismisses the dialog after its listener runs. show displays the result.
 */
package com.torteza.baselibrary.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.torteza.baselibrary.R

/**
 * Bottom sheet listing the added items and a cancel row; an item's click gives its 0-based index.
 */
class ActionSheetDialog(private val context: Context) {
    private lateinit var dialog: Dialog
    private lateinit var itemLayout: LinearLayout

    fun builder(): ActionSheetDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null)
        itemLayout = view.findViewById(R.id.sheetItemLayout)
        // The lambda reads dialog only when clicked, after the assignment below, so wiring it
        // before the dialog exists works.
        view.findViewById<TextView>(R.id.sheetCancelTv).setOnClickListener { dialog.dismiss() }
        dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }

    fun setCancelable(cancel: Boolean): ActionSheetDialog {
        dialog.setCancelable(cancel)
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): ActionSheetDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun addSheetItem(text: String, color: SheetItemColor, listener: OnSheetItemClickListener): ActionSheetDialog {
        // The index is the child count before adding, so with an empty layout the items get 0, 1,
        // 2 in add order.
        val index = itemLayout.childCount
        val item = TextView(context)
        item.text = text
        item.textSize = 18f
        item.gravity = Gravity.CENTER
        item.setTextColor(Color.parseColor(color.color))
        // This gives 14 dp of vertical padding: at density 2 that is 28 px.
        val padding = (context.resources.displayMetrics.density * 14).toInt()
        item.setPadding(0, padding, 0, padding)
        item.setOnClickListener {
            listener.onClick(index)
            dialog.dismiss()
        }
        itemLayout.addView(item)
        return this
    }

    fun show() {
        dialog.show()
    }

    enum class SheetItemColor(val color: String) {
        Red("#FD4A2E")
    }

    interface OnSheetItemClickListener {
        fun onClick(which: Int)
    }
}
