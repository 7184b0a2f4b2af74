package com.torteza.baselibrary.utils

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.provider.Settings
import android.widget.Toast

class AppInfoUtils {
    /**
     * Tells which permission to turn on; with openSettings (a screen that cannot load without it) also
     * opens the app's settings screen.
     */
    fun permissionAlert(msg: String, context: Context, resources: Resources, openSettings: Boolean) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        if (openSettings) {
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
