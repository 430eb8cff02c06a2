// The app's start on its host here: the panel stand-in on loopback, then MainActivity launched under
// Robolectric as the launcher would, following the activities it opens; prints what the screen then shows.
package com.draradex.bbox

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        FakeAndroidKeyStore.install()
        val panel = PanelServer().start()
        try {
            var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            while (true) {
                val intent = Host.next(activity, 3000) ?: break
                activity = Host.open(intent)
            }
            Host.settle() // the last screen's own settings sync
            println(Host.screen(activity))
        } finally {
            panel.stop()
        }
    }
}
