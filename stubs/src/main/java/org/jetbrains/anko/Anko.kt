// Stand-in for Anko (org.jetbrains.anko): startActivity with extras, toast, getInputMethodManager.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import java.io.Serializable

// The receiver is nullable because callers use it on a support Fragment's @Nullable `activity`.
inline fun <reified T : Any> Context?.startActivity(vararg params: Pair<String, Any?>) =
        this!!.startActivity(intentOf(this, T::class.java, params))

/** An Intent for [cls] with each pair put as an extra of its own type. */
fun intentOf(ctx: Context, cls: Class<*>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(ctx, cls)
    for ((key, value) in params) {
        when (value) {
            is Int -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Serializable? -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Extra $key has unsupported value $value")
        }
    }
    return intent
}

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.getInputMethodManager() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
