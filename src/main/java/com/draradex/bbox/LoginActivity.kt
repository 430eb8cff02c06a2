/*
 * Activates the device with a PIN. On creation it shows the device MAC, syncs settings and applies
 * the stored logo and colors. On Activate, it exchanges the PIN for credentials and authenticates
 * them to get a profile. It then stores the session, subscription and parental PIN through
 * SessionManager and opens MainActivity. All network work runs in lifecycleScope coroutines, and
 * setLoading locks the input while an attempt is in flight.
 */
package com.draradex.bbox

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.draradex.bbox.data.api.RetrofitClient
import com.draradex.bbox.databinding.ActivityLoginBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)

        // Sync global branding settings
        val syncManager = SyncManager(this)
        // applyBranding reads SessionManager only after syncSettings returns, so it sees whatever
        // that sync stored; until then the layout defaults show.
        lifecycleScope.launch {
            syncManager.syncSettings()
            applyBranding()
        }

        // Display the MAC address
        val mac = sessionManager.getMacAddress()
        binding.tvMac.text = "DEVICE MAC: $mac"

        binding.btnActivate.setOnClickListener {
            val pin = binding.etPin.text.toString().trim()
            // Because the text is trimmed first, a whitespace-only PIN is rejected here without
            // any network call.
            if (pin.isEmpty()) {
                Toast.makeText(this, "Please enter your PIN", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            performActivation(pin)
        }
    }

    private fun applyBranding() {
        val logoUrl = sessionManager.getLogoUrl()
        // With an empty URL the layout's own logo stays; otherwise the bundled logo is shown while
        // loading and as the fallback on failure.
        if (logoUrl.isNotEmpty()) {
            val imageLoader = Coil.imageLoader(binding.logo.context)
            val request = ImageRequest.Builder(binding.logo.context)
                .data(logoUrl)
                .target(binding.logo)
                .crossfade(true)
                .placeholder(R.drawable.bbox_logo)
                .error(R.drawable.bbox_logo)
                .build()
            imageLoader.enqueue(request)
        }

        val primaryColor = sessionManager.getPrimaryColor()
        val bgColor = sessionManager.getBgColor()

        // Color.parseColor throws on strings it cannot read, such as "#12"; in that case the
        // default colors stay.
        try {
            val color = Color.parseColor(primaryColor)
            // Apply to "Activate" button background
            binding.btnActivate.backgroundTintList = ColorStateList.valueOf(color)
            // Apply to progress bar indeterminate tint
            binding.progressBar.indeterminateTintList = ColorStateList.valueOf(color)
            // Apply to title text color
            binding.title.setTextColor(color)
        } catch (e: Exception) {
            // Ignore invalid color formats
        }

        // This is a separate try from the primary color, so one bad value does not stop the other
        // from applying.
        try {
            val bgColorInt = Color.parseColor(bgColor)
            binding.root.setBackgroundColor(bgColorInt)
        } catch (e: Exception) {
            // Ignore invalid color formats
        }
    }

    private fun performActivation(pin: String) {
        setLoading(true)

        lifecycleScope.launch {
            try {
                // Step 1: Validate PIN via API
                val activationResponse = RetrofitClient.apiService.activateByCode(pin)
                // Activation succeeds only when the status is "success" and both credentials are
                // present; otherwise the server message, or a default, is shown.
                if (activationResponse.status == "success" && activationResponse.username != null && activationResponse.password != null) {
                    
                    // Step 2: Authenticate with the returned credentials to retrieve the profile and set up the session
                    val username = activationResponse.username
                    val password = activationResponse.password
                    
                    val authResponse = RetrofitClient.apiService.authenticate(username, password)
                    val profile = authResponse.profile
                    // A success status without a profile is treated as a failure, since the
                    // subscription and PIN steps below read from the profile.
                    if (authResponse.status == "success" && profile != null) {
                        sessionManager.saveSession(username, password, "https://tv-portal.example", null)
                        
                        // Sync global settings
                        val syncManager = SyncManager(this@LoginActivity)
                        // If this second sync throws, the catch below shows a network error and
                        // navigation does not happen, even though the session has already been
                        // saved.
                        syncManager.syncSettings()
                        
                        // Save subscription details and parental PIN
                        sessionManager.saveSubscription(
                            expiry = parseExpiryDate(profile.expiry),
                            active = profile.is_active == 1
                        )
                        // The parental PIN comes from the profile and is stored alongside the
                        // session for later checks.
                        sessionManager.saveParentalPin(profile.pin)

                        Toast.makeText(this@LoginActivity, "Activation Successful!", Toast.LENGTH_SHORT).show()
                        
                        // Navigate to Main Dashboard
                        val intent = Intent(this@LoginActivity, MainActivity::class.java)
                        startActivity(intent)
                        // Finishing removes the login screen from the back stack, so Back from
                        // MainActivity does not return here.
                        finish()
                    } else {
                        Toast.makeText(this@LoginActivity, authResponse.msg ?: "Authentication Failed", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@LoginActivity, activationResponse.msg ?: "Invalid or Expired PIN", Toast.LENGTH_SHORT).show()
                }

            } catch (e: Exception) {
                // Any exception from either call ends up here, including response parsing errors,
                // and its message is shown as is.
                Toast.makeText(this@LoginActivity, "Network Error: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                // This runs on every path, so the controls are re-enabled after failures, and also
                // on the finishing activity after success.
                setLoading(false)
            }
        }
    }

    private fun parseExpiryDate(dateStr: String): Long {
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // The string is read in the device's default time zone; a null or unparseable value
            // yields 0L.
            return format.parse(dateStr)?.time ?: 0L
        } catch (e: Exception) {
            return 0L
        }
    }

    private fun setLoading(isLoading: Boolean) {
        // The button and field are disabled together, so a second activation cannot start while
        // one is running.
        binding.btnActivate.isEnabled = !isLoading
        binding.etPin.isEnabled = !isLoading
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
