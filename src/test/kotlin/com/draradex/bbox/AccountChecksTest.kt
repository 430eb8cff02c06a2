/*
 * Starts MainActivity under Robolectric against the panel server and checks how the app reacts to
 * the account and system state the panel reports. The cases are an expired subscription, a pending
 * approval, a forced update, a refused login, maintenance mode and a plain update offer. Most
 * tests save a session through start, then poll with awaitDialog until the expected alert appears.
 * They then press its buttons and check the next started activity and what SessionManager holds.
 * Panel data is edited in place before or during a test to steer which branch the app takes.
 */
package com.draradex.bbox

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountChecksTest : AppTestBase() {

    /**
     * setup() drives the activity through create, start and resume, so its start-up account checks
     * begin at once.
     */
    private fun start(username: String): ActivityController<MainActivity> {
        login(username)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun awaitDialog(title: String): AlertDialog {
        // Polls for the newest alert to carry this title, and uses the title as the failure
        // message so that a timeout names the missing dialog.
        assertTrue(title, Host.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title } == title })
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun expiredSubscriptionLogsOut() {
        val main = start("bob").get()
        val dialog = awaitDialog("Subscription Expired")
        assertEquals("Your BBox Demo subscription has ended. Call 555-0100 to renew.", shadowOf(dialog).message)
        // The expiry dialog cannot be dismissed; the only way on is its positive button.
        assertFalse(shadowOf(dialog).isCancelable)
        // Confirming leads to the activation screen and leaves no saved session behind.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertNotNull(awaitStarted(main, LoginActivity::class.java))
        assertFalse(SessionManager(app).isLoggedIn())
    }

    @Test
    fun pendingAccountIsRecheckedUntilApproved() {
        val controller = start("carol")
        val first = controller.get()
        val dialog = awaitDialog("Account Pending Approval")
        // The account is approved on the panel before the button is pressed, so the recheck that
        // follows finds it active.
        account("carol").addProperty("is_active", 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Passes once the controller holds a different activity instance than the first one.
        assertTrue(Host.waitUntil { controller.get() !== first })
        assertTrue(SessionManager(app).isActive())
    }

    @Test
    fun forcedUpdateCannotBeDismissed() {
        panel.data["system"].asJsonObject.addProperty("force_update", 1)
        panel.data["update"].asJsonObject.addProperty("version_name", "1.1.0")
        // Both a differing version name and force_update = 1 are set before start, so the update
        // dialog comes up in its forced form.
        val main = start("alice").get()
        val dialog = awaitDialog("Update Available")
        assertEquals("Version 1.1.0\n\nFaster zapping", shadowOf(dialog).message)
        assertFalse(shadowOf(dialog).isCancelable)
        // A forced update gives no Later button, so the negative button is not shown.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val view = awaitStarted(main) { it.action == Intent.ACTION_VIEW }
        // Update opens the panel's APK link with ACTION_VIEW.
        assertEquals("https://tv-portal.example/bbox.apk", view!!.dataString)
    }

    @Test
    fun refusedLoginLogsOut() {
        // The saved password differs from the panel's, so the start-up login check is refused.
        SessionManager(app).saveSession("alice", "old-pass", "https://tv-portal.example")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNotNull(awaitStarted(main, LoginActivity::class.java))
        assertFalse(SessionManager(app).isLoggedIn())
    }

    @Test
    fun maintenanceIsShown() {
        panel.data["system"].asJsonObject.addProperty("maintenance_mode", 1)
        start("alice")
        val dialog = awaitDialog("System Maintenance")
        assertEquals("Back at 06:00", shadowOf(dialog).message)
    }

    @Test
    fun updateCheckOffersANewVersionOnly() {
        // No parental PIN prompt from the first load's auto-play, which picks a channel at random
        panel.data["channels"].asJsonArray.forEach { it.asJsonObject.addProperty("locked", 0) }
        val main = start("alice").get()
        // The condition never becomes true, so this simply waits 500 ms for the start-up work to
        // settle before the update checks are called directly.
        Host.waitUntil(500) { false }
        runBlocking { UpdateManager.checkForUpdates(main) }
        // The panel's version matches the installed one, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog())

        panel.data["update"].asJsonObject.addProperty("version_name", "1.1.0")
        runBlocking { UpdateManager.checkForUpdates(main) }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Update Available", shadowOf(dialog).title)
        // Without force_update the dialog stays cancelable and offers Later.
        assertTrue(shadowOf(dialog).isCancelable)
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)

        panel.data["system"].asJsonObject.addProperty("force_update", 1)
        runBlocking { UpdateManager.checkForUpdates(main) }
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable)
    }
}
