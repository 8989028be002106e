/*
 * Shows a splash layout matched to the screen orientation, waits about 1.2 seconds on a background
 * thread, then starts MainActivity in a fresh task. Back presses are ignored while it is shown. A
 * one-time reset of this activity's own preferences runs before the layout is set.
 */
package de.zalvenia.kerim.islamapp

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

class Splash : BaseActivity() {
    private val splashTime = 1200L
    private val splashActive = true
    private var ms: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updatePreferencesDelete()
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.splash)
        } else {
            setContentView(R.layout.splash_l)
        }
        val x: Thread = object : Thread() {
            override fun run() {
                try {
                    // Twelve 100 ms steps reach splashTime of 1200; the finally block launches
                    // MainActivity even if the sleep is interrupted.
                    while (splashActive && ms < splashTime) {
                        ms += 100
                        sleep(100)
                    }
                } catch (ignored: Exception) {
                } finally {
                    loadPreferencesFIRST()
                }
            }
        }
        x.start()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.splash_l)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.splash)
        }
    }

    override fun onBackPressed() {}
    override fun onDestroy() {
        super.onDestroy()
        Runtime.getRuntime().gc()
    }

    private fun loadPreferencesFIRST() {
        val intent = Intent(this@Splash, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes the splash from the back stack, so pressing back in
        // MainActivity does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    private fun updatePreferencesDelete() {
        val pref = getPreferences(0) ?: return
        val PRFeRUN = pref.getInt("APPISLAM_DINIAPP_UPDATE_RUN", 0)
        // The marker is 0 only before its first write, so the clear runs once and then the marker
        // is set to 1.
        if (PRFeRUN == 0) {
            pref.edit().clear().apply()
            val PREFeRUN_SAVE = pref.edit()
            PREFeRUN_SAVE.putInt("APPISLAM_DINIAPP_UPDATE_RUN", 1)
            PREFeRUN_SAVE.apply()
        }
    }
}
