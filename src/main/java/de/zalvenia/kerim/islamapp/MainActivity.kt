/*
 * Serves as the launch screen, with a bottom navigation bar over three top-level destinations. If
 * it was started with EXIT set, it finishes at once without inflating anything. Otherwise, after
 * wiring navigation, each onCreate sends an explicit broadcast to ServiceAzanBroadcaster. On API
 * 23 and above it then prompts for two system settings: drawing over other apps and exemption from
 * battery optimizations. Each prompt has its own boolean in this activity's private preferences,
 * which becomes true only when the user taps the positive button. Back presses go to
 * Shutdown.showAlert.
 */
package de.zalvenia.kerim.islamapp

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings

import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode

import de.zalvenia.kerim.islamapp.tools.Shutdown
import de.zalvenia.kerim.islamapp.widget.ServiceAzanBroadcaster

class MainActivity : BaseActivity() {

    @SuppressLint("CommitPrefEdits")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An EXIT extra makes this launch end immediately, skipping the layout, navigation, the
        // broadcast and both prompts.
        if (intent.getBooleanExtra("EXIT", false)) {
            finish()
        } else {
            setContentView(R.layout.activity_main)
            val navView: BottomNavigationView = findViewById(R.id.nav_view)
            navView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
            val navController = findNavController(R.id.nav_host_fragment)
            // Passing each menu ID as a set of Ids because each
            // menu should be considered as top level destinations.
            val appBarConfiguration = AppBarConfiguration(
                setOf(
                    R.id.navigation_home,
                    R.id.navigation_library,
                    R.id.navigation_holiday
                )
            )
            // Listing the three destinations as top level keeps the action bar from showing an up
            // arrow on any of them.
            setupActionBarWithNavController(navController, appBarConfiguration)
            navView.setupWithNavController(navController)
            // Sent on every full onCreate, not only the first, since nothing here guards it.
            val cartAlertMain = Intent(this, ServiceAzanBroadcaster::class.java)
            sendBroadcast(cartAlertMain)
            // Both dialogs can be created in the same pass; the battery dialog is shown after the
            // overlay one, so it appears above it.
            afterCreates()
            afterCreatesTwo()
        }
    }

    private fun afterCreates() {
        // canDrawOverlays and the overlay permission screen exist from API 23 on, so older devices
        // never see this prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFirstTime()) {
                val alertDialogBuilder = AlertDialog.Builder(this)
                alertDialogBuilder.setCancelable(false)
                alertDialogBuilder.setTitle(R.string.ezan_cg)
                alertDialogBuilder.setMessage(R.string.overlaypermission)
                // Only this button records the flag; Cancel leaves overlayperm false, so the
                // dialog appears again on the next onCreate.
                alertDialogBuilder.setPositiveButton(R.string.overlaypermission_go) { _, _ ->
                    val settings = getPreferences(Context.MODE_PRIVATE)
                    if (!settings.getBoolean("overlayperm", false)) {
                        val editor = settings.edit()
                        editor.putBoolean("overlayperm", true)
                        editor.apply()
                    }
                    Settings.canDrawOverlays(this)
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:$packageName")
                    )
                    startActivity(intent)
                }
                alertDialogBuilder.setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                val alertDialog = alertDialogBuilder.create()
                alertDialog.show()
            }
        }
    }

    private fun afterCreatesTwo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFirstTimeBatt()) {
                val alertDialogBuilder = AlertDialog.Builder(this)
                alertDialogBuilder.setCancelable(false)
                alertDialogBuilder.setTitle(R.string.ezan_cg)
                alertDialogBuilder.setMessage(R.string.battpermission)
                alertDialogBuilder.setPositiveButton(R.string.battpermission_go) { _, _ ->
                    val settings = getPreferences(Context.MODE_PRIVATE)
                    if (!settings.getBoolean("battperm", false)) {
                        val editor = settings.edit()
                        editor.putBoolean("battperm", true)
                        editor.apply()
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val intent = Intent()
                        val pm = getSystemService(POWER_SERVICE) as PowerManager
                        // If the app is already exempt, the flag is still saved but no settings
                        // screen opens.
                        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                            intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                            intent.data = Uri.parse("package:$packageName")
                            startActivity(intent)
                        }
                    }
                }
                alertDialogBuilder.setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                val alertDialog = alertDialogBuilder.create()
                alertDialog.show()
            }
        }
    }

    /**
     * Reads the activity-scoped preferences; a missing key counts as false, so on a fresh install
     * this returns true.
     */
    private fun isFirstTime(): Boolean {
        val settings = getPreferences(Context.MODE_PRIVATE)
        return !settings.getBoolean("overlayperm", false)
    }

    private fun isFirstTimeBatt(): Boolean {
        val settings = getPreferences(Context.MODE_PRIVATE)
        return !settings.getBoolean("battperm", false)
    }

    /**
     * Replaces the default back behaviour of finishing the activity with a call to
     * Shutdown.showAlert.
     */
    override fun onBackPressed() {
        exit(this)
    }

    fun exit(context: Context) {
        Shutdown.showAlert(context)
    }
}
