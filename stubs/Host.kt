// Stand-in for the device that hosts the app: runs the main looper while the network answers, follows
// the activities the app starts, and reads what the screen shows.
package com.draradex.bbox

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

object Host {

    // Runs the main looper until the condition holds or the time is up
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    // Runs the main looper until the app's coroutine, database and network threads have been idle a few times
    // in a row, so that no work a test started runs on into the next test's environment
    fun settle(timeoutMs: Long = 10000) {
        var quiet = 0
        waitUntil(timeoutMs) {
            val busy = Thread.getAllStackTraces().keys.any { t ->
                t.state == Thread.State.RUNNABLE && listOf("DefaultDispatcher", "arch_disk_io", "OkHttp").any { t.name.startsWith(it) }
            }
            quiet = if (busy || !shadowOf(Looper.getMainLooper()).isIdle) 0 else quiet + 1
            quiet >= 3
        }
    }

    // Starts the activity an intent names, as the system would
    fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    // The activity this one started, once it has started one
    fun next(activity: Activity, timeoutMs: Long = 5000): Intent? {
        var intent: Intent? = null
        waitUntil(timeoutMs) { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screen(activity: Activity): String =
        (listOf("Activity: ${activity.javaClass.simpleName}") + texts(activity.window.decorView).map { "  $it" }).joinToString("\n")
}
