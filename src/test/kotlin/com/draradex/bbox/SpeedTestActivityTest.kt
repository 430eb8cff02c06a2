/*
 * Launches SpeedTestActivity, presses Start and waits up to 15 s for the button to be enabled
 * again, which marks the end of a run. After login() the run must report a ping and a nonzero
 * speed; without a login it must fail with "No URL".
 */
package com.draradex.bbox

import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpeedTestActivityTest : AppTestBase() {

    private fun runSpeedTest(): SpeedTestActivity {
        val activity = Robolectric.buildActivity(SpeedTestActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btnStart).performClick()
        assertTrue(Host.waitUntil(15000) { activity.findViewById<Button>(R.id.btnStart).isEnabled })
        return activity
    }

    @Test
    fun measuresThePlaylistDownload() {
        login()
        val activity = runSpeedTest()
        assertEquals("Test complete", activity.findViewById<TextView>(R.id.tvStatus).text)
        assertTrue(activity.findViewById<TextView>(R.id.tvPing).text.startsWith("Ping: "))
        val speed = activity.findViewById<TextView>(R.id.tvSpeed).text.toString()
        // The speed text is passed as the assertion message so a failure shows the actual value;
        // "0.00 Mbps" counts as no measurement.
        assertTrue(speed, speed.endsWith(" Mbps") && speed != "0.00 Mbps")
        assertEquals("Restart Test", activity.findViewById<Button>(R.id.btnStart).text)
    }

    @Test
    fun failsWithoutAPlaylist() {
        val activity = runSpeedTest()
        assertEquals("Test failed: No URL", activity.findViewById<TextView>(R.id.tvStatus).text)
    }
}
