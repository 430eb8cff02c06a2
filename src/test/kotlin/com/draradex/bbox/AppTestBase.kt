package com.draradex.bbox

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.draradex.bbox.data.api.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Each test: the keystore stand-in, a fresh panel stand-in with its data file, an empty channel database
abstract class AppTestBase {
    lateinit var panel: PanelServer
    val app: BBoxApp get() = RuntimeEnvironment.getApplication() as BBoxApp
    val db: AppDatabase get() = AppDatabase.getDatabase(app)

    @Before
    fun startPanel() {
        // The keystore provider is installed before anything in the test can ask for it.
        FakeAndroidKeyStore.install()
        panel = PanelServer().start()
        // Room refuses clearAllTables on the main thread, hence the IO dispatcher.
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
    }

    @After
    fun stopPanel() {
        // Pending work settles first, so it still reaches this test's panel.
        Host.settle()
        panel.stop()
    }

    fun login(username: String = "alice") {
        // The password is taken from the panel's account data, so the login matches it.
        SessionManager(app).saveSession(username, account(username)["password"].asString, "https://tv-portal.example")
    }

    fun account(username: String) = panel.accounts().first { it["username"].asString == username }

    // A channel's stream URL as the panel's playlist gives it
    fun stream(id: String) = RetrofitClient.BASE_URL + "live/$id.ts"

    // The first activity started from this one that matches, passing over the others
    fun awaitStarted(activity: Activity, match: (Intent) -> Boolean): Intent? {
        var found: Intent? = null
        // Started intents are drained in order. Non-matching ones are consumed and lost to later
        // checks.
        Host.waitUntil { generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull(match)?.also { found = it } != null }
        return found
    }

    // Types the PIN into the parental control prompt and presses Unlock
    fun answerPinPrompt(pin: String) {
        Host.waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Parental Control", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.let { (it.getChildAt(0) as EditText).setText(pin) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits the full 200 ms so the PIN check's outcome is in place before the test asserts.
        Host.waitUntil(200) { false }
    }

    fun awaitStarted(activity: Activity, type: Class<*>) = awaitStarted(activity) { it.component?.className == type.name }

    /**
     * Marks every panel channel locked; this takes effect on the next playlist fetch.
     */
    fun lockAllChannels() = panel.data["channels"].asJsonArray.forEach { it.asJsonObject.addProperty("locked", 1) }
}
