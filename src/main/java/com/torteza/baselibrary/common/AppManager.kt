package com.torteza.baselibrary.common

import android.app.Activity
import android.content.Context
import java.util.Stack

/**
 * Stack of live activities.
 */
class AppManager private constructor() {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * Removes and finishes the activity (a destroyed one is only removed).
     */
    fun pullActivity(activity: Activity) {
        if (!activity.isDestroyed) activity.finish()
        activityStack.remove(activity)
    }

    /**
     * Finishes every activity; the process is left running.
     */
    fun exitApp(context: Context) {
        for (activity in activityStack.toList()) activity.finish()
        activityStack.clear()
    }

    companion object {
        @JvmField
        val instance = AppManager()

        fun getInstance() = instance
    }
}
