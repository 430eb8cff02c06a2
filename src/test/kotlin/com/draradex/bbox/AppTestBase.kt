package com.draradex.bbox

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment

// Each test: the keystore stand-in, a fresh panel stand-in with its data file, an empty channel database
abstract class AppTestBase {
    lateinit var panel: PanelServer
    val app: BBoxApp get() = RuntimeEnvironment.getApplication() as BBoxApp
    val db: AppDatabase get() = AppDatabase.getDatabase(app)

    @Before
    fun startPanel() {
        FakeAndroidKeyStore.install()
        panel = PanelServer().start()
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
    }

    @After
    fun stopPanel() {
        panel.stop()
    }

    fun login(username: String = "alice") {
        val account = panel.accounts().first { it["username"].asString == username }
        SessionManager(app).saveSession(username, account["password"].asString, "https://tv-portal.example")
    }

    fun account(username: String) = panel.accounts().first { it["username"].asString == username }
}
