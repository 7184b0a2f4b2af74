// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks through a headless support Fragment.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {
    private val fragment = activity.supportFragmentManager.let { fm ->
        fm.findFragmentByTag(TAG) as PermissionsFragment?
                ?: PermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
    }

    fun isGranted(permission: String) =
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** Emits true once every permission is held, asking for the missing ones first. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty()) {
            emitter.onNext(true)
            emitter.onComplete()
        } else fragment.ask(missing.toTypedArray()) {
            emitter.onNext(it)
            emitter.onComplete()
        }
    }

    class PermissionsFragment : Fragment() {
        private val pending = HashMap<Int, (Boolean) -> Unit>()
        private var lastCode = 0

        fun ask(permissions: Array<String>, result: (Boolean) -> Unit) {
            // RxPermissions asks with one fixed request code; here each ask takes the next code, 1
            // to 255 then 0, kept with its own callback.
            lastCode = (lastCode + 1) and 0xff
            pending[lastCode] = result
            requestPermissions(permissions, lastCode)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            pending.remove(requestCode)?.invoke(grantResults.isNotEmpty()
                    && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}
