/*
 * Checks where a cold start of MainActivity leads: with no session it hands over to the activation
 * screen and finishes. A logged-in start shows the TV home fragment under the television
 * qualifier, and the phone home fragment otherwise.
 */
package com.draradex.bbox

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTestBase() {

    @Test
    fun loggedOutStartEndsOnActivation() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The activation screen is opened and its rendered text is checked for the MAC line and
        // the Activate button.
        val next = Host.next(main)!!
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(main.isFinishing)
        val screen = Host.screen(Host.open(next))
        assertTrue(screen, screen.contains("DEVICE MAC: ${DeviceUtils.getMacAddress()}"))
        assertTrue(screen, screen.contains("Activate"))
    }

    @Test
    @Config(qualifiers = "television")
    fun loggedInTvStartShowsTvHome() {
        login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // On television the home fragment sits in android.R.id.content rather than R.id.container,
        // as it does on a phone.
        assertTrue(main.supportFragmentManager.findFragmentById(android.R.id.content) is MainFragment)
    }

    @Test
    fun loggedInPhoneStartShowsPhoneHome() {
        login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is MobileMainFragment)
    }
}
