/*
 * Keeps the app's login session, subscription state, branding, announcement, ticker, maintenance
 * and device settings in one encrypted SharedPreferences file, and returns typed values to
 * callers. Each group of settings has a save method that batches its keys into one editor. Each
 * key has a getter that supplies a default when the key is absent. Writes go through apply(), so
 * they land in memory at once and on disk later, and reads see them straight away. logout() wipes
 * the whole file, so every getter afterwards returns its default.
 */
package com.draradex.bbox

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

class SessionManager(context: Context) {
    /**
     * The key is created or loaded through the Android Keystore, and prefs below cannot be built
     * without it.
     */
    private val masterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    /**
     * Key names are encrypted with AES256-SIV, which is deterministic, so the same name always
     * maps to the same stored entry and lookups work. Values use AES256-GCM. This property uses
     * masterKey, so it must stay declared after it.
     */
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        PREF_NAME,
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    @SuppressLint("UseKtx")
    fun saveAnnouncement(text: String?, enabled: Boolean = true) {
        val editor = prefs.edit()
        // Passing null for text removes the key, so getAnnouncement() then returns null. The
        // enabled flag is still written either way.
        editor.putString(KEY_ANNOUNCEMENT, text)
        editor.putBoolean(KEY_ANNOUNCEMENT_ENABLED, enabled)
        editor.apply()
    }

    fun getAnnouncement(): String? = prefs.getString(KEY_ANNOUNCEMENT, null)
    /**
     * Defaults to false, so no announcement is flagged until saveAnnouncement has run.
     */
    fun isAnnouncementEnabled(): Boolean = prefs.getBoolean(KEY_ANNOUNCEMENT_ENABLED, false)

    // Subscription Management
    @SuppressLint("UseKtx")
    fun saveSubscription(expiry: Long, active: Boolean, plan: String = "Premium") {
        val editor = prefs.edit()
        // isSubscriptionExpired compares this with System.currentTimeMillis(), so it is read as
        // epoch milliseconds, and 0 means no expiry.
        editor.putLong(KEY_EXPIRY_DATE, expiry)
        editor.putBoolean(KEY_IS_ACTIVE, active)
        editor.putString(KEY_PLAN_NAME, plan)
        editor.apply()
    }

    /**
     * Before any saveSubscription the fallback is "Premium Plan", which differs from the save
     * default "Premium".
     */
    fun getPlanName(): String = prefs.getString(KEY_PLAN_NAME, "Premium Plan") ?: "Premium Plan"

    // Parental Control
    @SuppressLint("UseKtx")
    fun saveParentalPin(pin: String) {
        prefs.edit().putString(KEY_PARENTAL_PIN, pin).apply()
    }

    /**
     * Returns "0000" whenever no PIN has been saved, including after logout().
     */
    fun getParentalPin(): String = prefs.getString(KEY_PARENTAL_PIN, "0000") ?: "0000"

    // News Ticker
    @SuppressLint("UseKtx")
    fun saveTicker(enabled: Boolean, text: String?) {
        val editor = prefs.edit()
        editor.putBoolean(KEY_TICKER_ENABLED, enabled)
        // A null text removes the stored ticker text, so getTickerText() returns null again.
        editor.putString(KEY_TICKER_TEXT, text)
        editor.apply()
    }

    fun isTickerEnabled(): Boolean = prefs.getBoolean(KEY_TICKER_ENABLED, false)
    fun getTickerText(): String? = prefs.getString(KEY_TICKER_TEXT, null)

    // Maintenance Mode
    @SuppressLint("UseKtx")
    fun saveMaintenance(enabled: Boolean, message: String?) {
        val editor = prefs.edit()
        editor.putBoolean(KEY_MAINTENANCE_MODE, enabled)
        // A null message removes the key, so getMaintenanceMessage() falls back to its default
        // text.
        editor.putString(KEY_MAINTENANCE_MESSAGE, message)
        editor.apply()
    }

    fun isMaintenanceMode(): Boolean = prefs.getBoolean(KEY_MAINTENANCE_MODE, false)
    fun getMaintenanceMessage(): String = prefs.getString(KEY_MAINTENANCE_MESSAGE, "System under maintenance") ?: "System under maintenance"

    @SuppressLint("UseKtx")
    fun saveBranding(primary: String, logo: String, bgColor: String? = null, siteName: String? = null, 
                     overlayLogo: String? = null, zappingLogo: String? = null, 
                     expiredMsg: String? = null, defaultChannelLogo: String? = null) {
        // primary and logo are always written. Each nullable argument is written only when
        // non-null, so passing null keeps the earlier stored value instead of clearing it, unlike
        // the announcement, ticker and maintenance savers.
        val editor = prefs.edit()
        editor.putString(KEY_PRIMARY_COLOR, primary)
        editor.putString(KEY_LOGO_URL, logo)
        bgColor?.let { editor.putString(KEY_BG_COLOR, it) }
        siteName?.let { editor.putString(KEY_SITE_NAME, it) }
        overlayLogo?.let { editor.putString(KEY_OVERLAY_LOGO, it) }
        zappingLogo?.let { editor.putString(KEY_ZAPPING_LOGO, it) }
        expiredMsg?.let { editor.putString(KEY_EXPIRED_MESSAGE, it) }
        defaultChannelLogo?.let { editor.putString(KEY_DEFAULT_CHANNEL_LOGO, it) }
        editor.apply()
    }

    fun getExpiredMessage(): String = prefs.getString(KEY_EXPIRED_MESSAGE, "Your subscription has expired. Please contact your provider to renew.") ?: "Your subscription has expired. Please contact your provider to renew."

    fun getPrimaryColor(): String = prefs.getString(KEY_PRIMARY_COLOR, "#22c55e") ?: "#22c55e"
    fun getBgColor(): String = prefs.getString(KEY_BG_COLOR, "#020617") ?: "#020617"
    fun getLogoUrl(): String = prefs.getString(KEY_LOGO_URL, "") ?: ""
    fun getSiteName(): String = prefs.getString(KEY_SITE_NAME, "TV-BoX") ?: "TV-BoX"
    /**
     * These two return null when unset, unlike the other branding getters, so callers must handle
     * absence.
     */
    fun getOverlayLogo(): String? = prefs.getString(KEY_OVERLAY_LOGO, null)
    fun getZappingLogo(): String? = prefs.getString(KEY_ZAPPING_LOGO, null)
    fun getDefaultChannelLogo(): String = prefs.getString(KEY_DEFAULT_CHANNEL_LOGO, "") ?: ""

    fun getExpiryDate(): Long = prefs.getLong(KEY_EXPIRY_DATE, 0)
    /**
     * Defaults to true, so an account with no saved subscription counts as active.
     */
    fun isActive(): Boolean = prefs.getBoolean(KEY_IS_ACTIVE, true)

    /**
     * Example: expiry 1000 with a current time of 2000 gives true. Expiry 0 (never saved, or after
     * logout) gives false whatever the time.
     */
    fun isSubscriptionExpired(): Boolean {
        val expiry = getExpiryDate()
        // Expired only if an expiry date is set and the current time is past it; isActive is not checked here.
        return expiry != 0L && System.currentTimeMillis() > expiry
    }

    fun saveSession(username: String, password: String, portalUrl: String, token: String? = null) {
        // The inner apply() resolves to SharedPreferences.Editor.apply(), the asynchronous write,
        // not Kotlin's scope function. A null token removes any stored token.
        prefs.edit().apply {
            putBoolean(KEY_IS_LOGGED_IN, true)
            putString(KEY_USERNAME, username)
            putString(KEY_PASSWORD, password)
            putString(KEY_PORTAL_URL, portalUrl)
            putString(KEY_TOKEN, token)
            apply()
        }
    }

    /**
     * True only between saveSession and the next logout().
     */
    fun isLoggedIn(): Boolean = prefs.getBoolean(KEY_IS_LOGGED_IN, false)
    fun getUsername(): String? = prefs.getString(KEY_USERNAME, null)
    fun getPassword(): String? = prefs.getString(KEY_PASSWORD, null)
    fun getPortalUrl(): String? = prefs.getString(KEY_PORTAL_URL, null)
    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    @SuppressLint("UseKtx")
    fun logout() {
        // Clears every key in the file, not just the login ones: branding, subscription, PIN, MAC
        // and zapping mode all revert to their getter defaults.
        prefs.edit().clear().apply()
    }

    fun getMacAddress(): String {
        // A saved MAC wins. Otherwise DeviceUtils is asked on each call, and its answer is not
        // stored here.
        return prefs.getString(KEY_MAC_ADDRESS, null) ?: DeviceUtils.getMacAddress()
    }

    @SuppressLint("UseKtx")
    fun saveMacAddress(mac: String) {
        prefs.edit().putString(KEY_MAC_ADDRESS, mac).apply()
    }

    @SuppressLint("UseKtx")
    fun saveZappingMode(mode: Int) {
        prefs.edit().putInt(KEY_ZAPPING_MODE, mode).apply()
    }

    /**
     * Returns 0 until saveZappingMode has run, and again after logout().
     */
    fun getZappingMode(): Int = prefs.getInt(KEY_ZAPPING_MODE, 0)

    companion object {
        // The preferences file name. Renaming it or any key below leaves values already written on
        // the device unreachable.
        private const val PREF_NAME = "TVBoxSession"
        private const val KEY_IS_LOGGED_IN = "isLoggedIn"
        private const val KEY_USERNAME = "username"
        private const val KEY_PASSWORD = "password"
        private const val KEY_PORTAL_URL = "portalUrl"
        private const val KEY_TOKEN = "authToken"
        private const val KEY_MAC_ADDRESS = "macAddress"
        private const val KEY_ZAPPING_MODE = "zappingMode"
        private const val KEY_PRIMARY_COLOR = "primaryColor"
        private const val KEY_LOGO_URL = "logoUrl"
        private const val KEY_BG_COLOR = "bgColor"
        private const val KEY_SITE_NAME = "siteName"
        private const val KEY_OVERLAY_LOGO = "overlayLogo"
        private const val KEY_ZAPPING_LOGO = "zappingLogo"
        private const val KEY_EXPIRED_MESSAGE = "expiredMessage"
        private const val KEY_DEFAULT_CHANNEL_LOGO = "defaultChannelLogo"
        private const val KEY_ANNOUNCEMENT = "announcement"
        private const val KEY_ANNOUNCEMENT_ENABLED = "announcementEnabled"
        private const val KEY_EXPIRY_DATE = "expiryDate"
        private const val KEY_IS_ACTIVE = "isActive"
        private const val KEY_PLAN_NAME = "planName"
        private const val KEY_PARENTAL_PIN = "parentalPin"
        private const val KEY_TICKER_ENABLED = "tickerEnabled"
        private const val KEY_TICKER_TEXT = "tickerText"
        private const val KEY_MAINTENANCE_MODE = "maintenanceMode"
        private const val KEY_MAINTENANCE_MESSAGE = "maintenanceMessage"
    }
}
