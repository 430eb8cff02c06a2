/*
 * Starts the app behind a splash screen, sets up a full-screen TV window or a mobile layout, then
 * hands off to SyncManager and sends a device tracking ping. onCreate keeps the splash up until a
 * local flag is set, either at once for a logged-in user or later by the login sync callback.
 * fetchRemoteConfig signs in again with the stored credentials and saves the subscription state.
 * On the main thread it then picks one gating dialog or a recreate, may show a forced update, and
 * logs out on an "error" status. None of the dialogs can be cancelled; each one ends in a retry, a
 * logout or an exit.
 */
package com.draradex.bbox

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.draradex.bbox.data.api.RetrofitClient
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen must be called before super.onCreate. The keep-on-screen lambda
        // captures the local isSyncComplete, so setting that flag later releases the splash.
        val splashScreen = installSplashScreen()
        var isSyncComplete = false

        splashScreen.setKeepOnScreenCondition { !isSyncComplete }
        super.onCreate(savedInstanceState)

        val sessionManager = SessionManager(this)
        val syncManager = SyncManager(this)
        val isTv = DeviceUtils.isTelevision(this)

        // The TV path loads no layout file: the window draws edge to edge with the system bars
        // hidden, and fragments go straight into android.R.id.content.
        if (isTv) {
            // --- IMMERSIVE FULL SCREEN MODE ---
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
            // A swipe shows the bars for a short time and then they hide again.
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // This attribute only exists from API 28, so older devices skip it.
                window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            // --- MOBILE UI SETUP ---
            setContentView(R.layout.activity_mobile_main)
        }

        if (sessionManager.isLoggedIn()) {
            // A user who is already logged in does not wait on sync, so the splash is released at
            // once.
            isSyncComplete = true

            if (isTv) {
                // After a configuration change the FragmentManager restores the fragment itself,
                // so it is only added on a fresh start. commitNow attaches it synchronously, which
                // lets later findFragmentById calls see it.
                if (savedInstanceState == null) {
                    supportFragmentManager.beginTransaction().replace(android.R.id.content, MainFragment()).commitNow()
                }
            } else {
                // Initialize Mobile Dashboard
                if (savedInstanceState == null) {
                    supportFragmentManager.beginTransaction().replace(R.id.container, MobileMainFragment()).commitNow()
                }
            }

            // Sync starts after the dashboard is placed, and it is cancelled with the activity's
            // lifecycle.
            lifecycleScope.launch {
                syncManager.runSyncAndOpen(this@MainActivity, isTv)
            }
        } else {
            lifecycleScope.launch {
                // For a user who is not logged in, the splash stays on screen until runLoginSync
                // invokes this callback.
                syncManager.runLoginSync(this@MainActivity) { isSyncComplete = true }
            }
        }

        lifecycleScope.launch {
            // The ping is sent whether or not the user is logged in.
            sendInitialTrackingPing()
        }
    }

    fun applyBranding() {
        val app = application as BBoxApp
        val sessionManager = app.sessionManager

        // Always apply background color
        try {
            val bgColorStr = sessionManager.getBgColor()
            // parseColor throws on a malformed string such as "#12"; the empty catch then leaves
            // the current background in place.
            val bgColor = Color.parseColor(bgColorStr)
            window.decorView.setBackgroundColor(bgColor)
            findViewById<View>(android.R.id.content)?.setBackgroundColor(bgColor)
        } catch (e: Exception) {}

        if (!DeviceUtils.isTelevision(this)) {
            // Mobile UI Branding
            val logo = findViewById<ImageView>(R.id.logo)
            val appName = findViewById<TextView>(R.id.tvSiteName)

            val logoUrl = sessionManager.getLogoUrl()
            // An empty URL skips loading entirely. When a load fails, the bundled logo is shown
            // instead.
            if (logoUrl.isNotEmpty() && logo != null) {
                val context = logo.context
                val imageLoader = Coil.imageLoader(context)
                val request = ImageRequest.Builder(context)
                    .data(logoUrl)
                    .target(logo)
                    .placeholder(R.drawable.bbox_logo)
                    .error(R.drawable.bbox_logo)
                    .build()
                imageLoader.enqueue(request)
            }
            appName?.text = sessionManager.getSiteName()
            try {
                appName?.setTextColor(Color.parseColor(sessionManager.getPrimaryColor()))
            } catch (e: Exception) {}
        } else {
            // TV UI Branding
            val tvFrag = supportFragmentManager.findFragmentById(android.R.id.content) as? MainFragment
            // The as? cast gives null when some other fragment holds the content view, and
            // branding is then skipped.
            tvFrag?.updateBranding()
        }
    }

    suspend fun fetchRemoteConfig() {
        val app = application as BBoxApp
        val sessionManager = app.sessionManager
        // With no stored username or password, the method returns before any network call.
        val user = sessionManager.getUsername() ?: return
        val pass = sessionManager.getPassword() ?: return

        try {
            val result = RetrofitClient.apiService.authenticate(user, pass)
            val profile = result.profile
            if ("success" == result.status && profile != null) {
                sessionManager.saveParentalPin(profile.pin)

                val wasActive = sessionManager.isActive()
                // Only is_active == 1 counts as active.
                val isNowActive = profile.is_active == 1
                val newExpiry = parseExpiryDate(profile.expiry)
                // An expiry of 0, meaning missing or unparsable, never counts as expired.
                val isNowExpired = newExpiry != 0L && System.currentTimeMillis() > newExpiry

                sessionManager.saveSubscription(newExpiry, isNowActive, "Premium Plan")

                // Evaluate UI Gating State on the Main Thread!
                withContext(Dispatchers.Main) {
                    // Only one branch runs, and expiry wins. For example, an active account whose
                    // expiry has passed gets the expiry notice. recreate only runs on the change
                    // from inactive to active while not expired.
                    if (isNowExpired) {
                        showExpiryNotice()
                    } else if (!isNowActive) {
                        showPendingApprovalNotice()
                    } else if (!wasActive && isNowActive) {
                        recreate()
                    }

                    val sys = result.system
                    val update = result.update
                    // The forced update check is separate from the gating above. It needs
                    // force_update == 1 and an update payload.
                    if (sys != null && sys.force_update == 1 && update != null) {
                        UpdateManager.showUpdateDialog(
                            this@MainActivity,
                            update.version_name,
                            update.notes,
                            true,
                            update.apk_url
                        )
                    }
                }
            } else {
                // Any other non-success status, or a success with no profile, returns and keeps
                // the session.
                if ("error" == result.status) {
                    withContext(Dispatchers.Main) {
                        sessionManager.logout()
                        val intent = Intent(this@MainActivity, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
                return
            }

            // This reads the stored maintenance flag and is only reached after a successful
            // profile check.
            if (sessionManager.isMaintenanceMode()) {
                withContext(Dispatchers.Main) {
                    showMaintenanceNotice()
                }
            }
        } catch (e: Exception) {
            // Any exception, network failures included, is printed and swallowed, so no dialog
            // appears. Saves made before the failure stay saved.
            e.printStackTrace()
        }
    }

    fun showPendingApprovalNotice() {
        // Because the dialog cannot be dismissed, the user must either check again or exit.
        // finishAffinity closes every activity in this task.
        AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setTitle("Account Pending Approval")
            .setMessage("Your account has been added to our waiting list. Please wait for an administrator to review and approve your request.")
            .setCancelable(false)
            .setPositiveButton("Check Again") { _, _ ->
                lifecycleScope.launch {
                    reloadRemoteConfig()
                }
            }
            .setNegativeButton("Exit") { _, _ ->
                finishAffinity()
            }
            .show()
    }

    private fun parseExpiryDate(dateStr: String?): Long {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // For example, "2030-01-31 23:59:00" parses in the device's default time zone to epoch
            // milliseconds. A null input or any other format throws, and the catch returns 0.
            sdf.parse(dateStr)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    fun showMaintenanceNotice() {
        val sessionManager = SessionManager(this)
        val msg = sessionManager.getMaintenanceMessage()

        AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setTitle("System Maintenance")
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton("Exit") { _, _ -> finishAffinity() }
            .show()
    }

    fun showExpiryNotice() {
        val sessionManager = SessionManager(this)
        val msg = sessionManager.getExpiredMessage()
        AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setTitle("Subscription Expired")
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton("Logout") { _, _ ->
                SessionManager(this).logout()
                // The session is cleared first, and then login opens while this activity finishes.
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
                finish()
            }
            .setNegativeButton("Exit") { _, _ -> finishAffinity() }
            .show()
    }

    private fun sendInitialTrackingPing() {
        val context: Context = applicationContext
        // A null ANDROID_ID is replaced with "unknown".
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
        val isTv = DeviceUtils.isTelevision(context)
        val deviceIp = DeviceUtils.getLocalIpAddress()
        val deviceModel = DeviceUtils.getDeviceModel()
        val macAddress = DeviceUtils.getMacAddress()

        // The identifiers are read on the calling thread, and only the send moves to the IO
        // dispatcher, carrying the application context.
        lifecycleScope.launch(Dispatchers.IO) {
            sendTrackingPing(context, deviceId, macAddress, isTv, deviceIp, deviceModel)
        }
    }
}
