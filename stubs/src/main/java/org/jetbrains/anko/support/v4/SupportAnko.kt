// Stand-in for Anko (org.jetbrains.anko.support.v4): startActivity from a support Fragment.
package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import org.jetbrains.anko.intentOf

inline fun <reified T : Any> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(intentOf(activity!!, T::class.java, params))
