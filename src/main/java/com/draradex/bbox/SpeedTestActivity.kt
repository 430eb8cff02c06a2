/*
 * Screen that runs a ping check and then a download-speed test when its button is pressed, showing
 * status, ping and speed in text views. The click handler launches one coroutine that calls
 * SpeedTestUtils in order: ping first, then a download from the playlist URL supplied by the app's
 * remote config. The button stays disabled from click until the coroutine finishes, so only one
 * run is active at a time.
 */
package com.draradex.bbox

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class SpeedTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speed_test)

        val tvStatus = findViewById<TextView>(R.id.tvStatus)
        val tvSpeed = findViewById<TextView>(R.id.tvSpeed)
        val tvPing = findViewById<TextView>(R.id.tvPing)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        val btnStart = findViewById<Button>(R.id.btnStart)

        btnStart.setOnClickListener {
            btnStart.isEnabled = false
            tvStatus.text = "Testing connection..."
            progressBar.visibility = View.VISIBLE
            
            // lifecycleScope runs on the main thread, so view updates between suspend calls need
            // no thread switch, and the run is cancelled when the activity is destroyed.
            lifecycleScope.launch {
                // Test ping to the provider host
                val host = "ping-host.example"
                val ping = SpeedTestUtils.testPing(host)
                // testPing returns -1 on an exception or when the host does not answer, hence the
                // check.
                tvPing.text = if (ping >= 0) "Ping: ${ping}ms" else "Ping: Failed"

                tvStatus.text = "Testing download speed..."
                
                // Download speed test using the playlist URL
                val app = application as BBoxApp
                val testUrl = app.remoteConfig.getPlaylistUrl()
                
                if (testUrl.isNotEmpty()) {
                    // The progress callback is invoked from the IO thread inside
                    // testDownloadSpeed, so it posts to the UI thread. The returned value then
                    // overwrites the last progress text.
                    val finalSpeed = SpeedTestUtils.testDownloadSpeed(testUrl) { currentSpeed ->
                        runOnUiThread { tvSpeed.text = String.format(java.util.Locale.US, "%.2f Mbps", currentSpeed) }
                    }
                    tvSpeed.text = if (finalSpeed >= 0) String.format(java.util.Locale.US, "%.2f Mbps", finalSpeed) else "Speed: Failed"
                    tvStatus.text = if (finalSpeed >= 0) "Test complete" else "Test failed"
                } else {
                    // With no URL the download step is skipped, and the speed text keeps whatever
                    // it showed before.
                    tvStatus.text = "Test failed: No URL"
                }
                
                progressBar.visibility = View.INVISIBLE
                btnStart.isEnabled = true
                btnStart.text = "Restart Test"
            }
        }
    }
}
