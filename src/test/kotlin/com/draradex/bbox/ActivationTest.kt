/*
 * Drives the PIN activation screen and the settings sync against the panel server. openLogin waits
 * until the sync has stored the site name, so the branding is in place before anything is checked.
 * activate types a PIN and presses the button. Then the tests read the next started activity, the
 * toasts and what SessionManager holds. Further cases check the branded screen, the settings that
 * are stored, and the ping that every start sends to the panel.
 */
package com.draradex.bbox

import android.content.Intent
import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActivationTest : AppTestBase() {

    private fun openLogin(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup().get()
        // The site name arrives only through the settings sync, so waiting for it means the
        // branding and colours are applied.
        Host.waitUntil { SessionManager(app).getSiteName() == "BBox Demo TV" }
        return login
    }

    private fun activate(login: LoginActivity, pin: String) {
        login.findViewById<EditText>(R.id.etPin).setText(pin)
        login.findViewById<Button>(R.id.btnActivate).performClick()
    }

    @Test
    fun pinActivatesTheDevice() {
        val login = openLogin()
        activate(login, "111111")
        // A valid PIN moves straight on to MainActivity.
        val next = Host.next(login)!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The session takes the account's credentials, parental PIN, active flag, expiry and
        // primary colour from the activation reply.
        val session = SessionManager(app)
        assertTrue(session.isLoggedIn())
        assertEquals("alice", session.getUsername())
        assertEquals("alice-pass", session.getPassword())
        assertEquals("1234", session.getParentalPin())
        assertTrue(session.isActive())
        // The panel's expiry text is parsed with the default locale and time zone into epoch
        // milliseconds, the form the session stores.
        val expiry = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse("2099-12-31 23:59:59")!!.time
        assertEquals(expiry, session.getExpiryDate())
        assertEquals("#F59E0B", session.getPrimaryColor())
    }

    @Test
    fun refusedEmptyAndUnreachableActivations() {
        val login = openLogin()
        activate(login, "999999")
        // An unknown PIN is refused by the panel, and its message is shown as a toast.
        assertTrue(Host.waitUntil { ShadowToast.getTextOfLatestToast() == "Invalid or expired PIN" })

        activate(login, "")
        // An empty PIN is rejected on the device, so the toast is already there with no wait.
        assertEquals("Please enter your PIN", ShadowToast.getTextOfLatestToast())

        // With the panel stopped, the request fails, the toast carries the network error prefix,
        // and no session is saved.
        panel.stop()
        activate(login, "111111")
        assertTrue(Host.waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Network Error: ") == true })
        assertFalse(SessionManager(app).isLoggedIn())
    }

    @Test
    fun activationScreenShowsMacAndBranding() {
        val login = openLogin()
        assertEquals("DEVICE MAC: ${DeviceUtils.getMacAddress()}", login.findViewById<TextView>(R.id.tvMac).text)
        // The panel's primary colour tints both the title text and the Activate button's
        // background.
        assertEquals(Color.parseColor("#F59E0B"), login.findViewById<TextView>(R.id.title).currentTextColor)
        assertEquals(Color.parseColor("#F59E0B"), login.findViewById<Button>(R.id.btnActivate).backgroundTintList!!.defaultColor)
    }

    @Test
    fun settingsSyncStoresBrandingAnnouncementTickerAndMaintenance() {
        // Maintenance mode is switched on before the sync, so the sync must store both the flag
        // and its message.
        panel.data["system"].asJsonObject.addProperty("maintenance_mode", 1)
        runBlocking { SyncManager(app).syncSettings() }
        val session = SessionManager(app)
        assertEquals("BBox Demo TV", session.getSiteName())
        assertEquals("#101827", session.getBgColor())
        assertEquals("Your BBox Demo subscription has ended. Call 555-0100 to renew.", session.getExpiredMessage())
        assertEquals("New sports channels this week", session.getAnnouncement())
        assertTrue(session.isAnnouncementEnabled())
        assertTrue(session.isTickerEnabled())
        assertEquals("Welcome to BBox Demo TV", session.getTickerText())
        assertTrue(session.isMaintenanceMode())
        assertEquals("Back at 06:00", session.getMaintenanceMessage())
    }

    @Test
    fun everyStartPingsThePanel() {
        login()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A logged-in start sends one ping to the panel; the first recorded ping is checked.
        assertTrue(Host.waitUntil { panel.pings.isNotEmpty() })
        val ping = panel.pings.first()
        assertEquals("alice", ping["user"])
        assertEquals("alice-pass", ping["pass"])
        // The credentials travel as ping fields but must not appear in the request URL; the URL
        // itself is the failure message.
        assertFalse(ping["url"]!!, ping["url"]!!.contains("alice-pass"))
        assertEquals("Mobile", ping["type"])
        assertEquals(DeviceUtils.getMacAddress(), ping["mac"])
        assertEquals("1.0.0", ping["ver"])
        assertEquals(DeviceUtils.getDeviceModel(), ping["model"])
    }
}
