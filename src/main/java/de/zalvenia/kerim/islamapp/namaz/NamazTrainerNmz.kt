/*
 * Shows a menu of five prayer-time buttons plus a tesbihat button, and sends each tap to a
 * training screen. The integer extra "s", read in onCreate, chooses the branch. With 0, bMale
 * wires the buttons to the NamazTrainerMale* activities, and with 1, bFemale wires them to the
 * NamazTrainerFemale* activities. Each prayer button opens a list dialog, and the index of the
 * chosen row is passed on as the "id" extra. loadDil then fills the toolbar title and button
 * captions and runs again on every onResume, so the button fields must be assigned before it runs.
 */
package de.zalvenia.kerim.islamapp.namaz

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import de.zalvenia.kerim.islamapp.BaseActivity
import de.zalvenia.kerim.islamapp.R
import de.zalvenia.kerim.islamapp.preferences.PrefsActivity
import de.zalvenia.kerim.islamapp.tools.Shutdown

class NamazTrainerNmz : BaseActivity() {
    /**
     * Selects the variant: 0 means male screens and title entry 0, and 1 means female screens and
     * title entry 1. It starts at 0, which is also the fallback when the launching intent has no
     * "s" extra.
     */
    private var s: Int = 0

    /**
     * The activity itself, used as the Context for dialog builders, intents, string lookups and
     * the exit alert.
     */
    private val context: NamazTrainerNmz = this

    /**
     * The five prayer buttons are assigned only inside bMale or bFemale, so they stay null until
     * one of those runs, and loadDil dereferences them with !!.
     */
    private var sabah: Button? = null
    private var ogle: Button? = null
    private var ikindi: Button? = null
    private var aksam: Button? = null
    private var yatsi: Button? = null
    /**
     * Looked up directly in onCreate whatever s is, unlike the five prayer buttons.
     */
    private var tesbihat: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.namaz_egt_nm)

        // TOOLBAR
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The toolbar was installed as the action bar just above, so supportActionBar is non-null
        // here. The up arrow it enables arrives as android.R.id.home in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val intent = getIntent()
        // Reads the variant from the launching intent and falls back to the field's current value
        // 0 when the extra is absent. Only 0 and 1 are handled below. Any other value leaves the
        // prayer buttons unassigned, and loadDil's !! dereferences then throw a
        // NullPointerException.
        this.s = intent.getIntExtra("s", s)

        // Exactly one of the two wiring methods runs, and both look up the same five view ids, so
        // the layout is shared and only the target activities differ.
        when {
            s == 0 -> {
                bMale()
            }
            s == 1 -> {
                bFemale()
            }
        }

        tesbihat = findViewById(R.id.tesbihat)
        // Opens NamazGuide with a drawable id under "resim", the tesbih title under "isim" and the
        // tesbihat text under "anlami". The strings are resolved when the button is clicked, so
        // they follow the resources current at that moment.
        tesbihat!!.setOnClickListener {
            val namaz_tesbih = context.getString(R.string.namaz_tesbih)
            val namaz_tesbihat = context.getString(R.string.namaz_tesbihat)

            val intent = Intent(context, NamazGuide::class.java)
            intent.putExtra("resim", R.drawable.z_nm)
            intent.putExtra("isim", namaz_tesbih)
            intent.putExtra("anlami", namaz_tesbihat)
            context.startActivity(intent)
        }

        // Must come after the variant branch and the tesbihat lookup, because it writes to every
        // button field.
        loadDil()
    }

    /**
     * Wires the five prayer buttons to the male training activities. Each listener builds a new
     * dialog on every tap. Its title is the matching entry of namazEgitimArray: sabah 0, ogle 1,
     * ikindi 2, aksam 3, yatsi 4.
     */
    private fun bMale() {
        sabah = findViewById(R.id.sabah)
        sabah!!.setOnClickListener {
            val alertDialog = AlertDialog.Builder(context)
            // The dialog title uses the same array and index as the button caption set in loadDil,
            // so the two always show the same text.
            alertDialog.setTitle(resources.getStringArray(R.array.namazEgitimArray)[0])
            // The tapped row index is copied unchanged into the "id" extra. For example, the third
            // row (which = 2) starts NamazTrainerMaleSabah with id 2. Rows beyond the handled
            // cases match no branch and start nothing.
            alertDialog.setItems(resources.getStringArray(R.array.namazEgitimOptions)) { dialog, which ->
                when (which) {
                    0 -> {
                        val intent = Intent(context, NamazTrainerMaleSabah::class.java)
                        intent.putExtra("id", 0)
                        context.startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(context, NamazTrainerMaleSabah::class.java)
                        intent.putExtra("id", 1)
                        context.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(context, NamazTrainerMaleSabah::class.java)
                        intent.putExtra("id", 2)
                        context.startActivity(intent)
                    }
                }
            }

            // create() builds the dialog and show() displays it. Tapping a list item dismisses the
            // dialog, which is standard AlertDialog behavior for setItems.
            val alertDialogg = alertDialog.create()
            alertDialogg.show()
        }

        ogle = findViewById(R.id.ogle)
        ogle!!.setOnClickListener {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(resources.getStringArray(R.array.namazEgitimArray)[1])
            // The noon dialog uses namazEgitimOptions2 and handles four rows, ids 0 to 3.
            alertDialog.setItems(resources.getStringArray(R.array.namazEgitimOptions2)) { dialog, which ->
                when (which) {
                    0 -> {
                        val intent = Intent(context, NamazTrainerMaleOgle::class.java)
                        intent.putExtra("id", 0)
                        context.startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(context, NamazTrainerMaleOgle::class.java)
                        intent.putExtra("id", 1)
                        context.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(context, NamazTrainerMaleOgle::class.java)
                        intent.putExtra("id", 2)
                        context.startActivity(intent)
                    }
                    3 -> {
                        val intent = Intent(context, NamazTrainerMaleOgle::class.java)
                        intent.putExtra("id", 3)
                        context.startActivity(intent)
                    }
                }
            }

            val alertDialogg = alertDialog.create()
            alertDialogg.show()
        }

        ikindi = findViewById(R.id.ikindi)
        ikindi!!.setOnClickListener {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(resources.getStringArray(R.array.namazEgitimArray)[2])
            // The afternoon dialog shares namazEgitimOptions with the morning and evening dialogs
            // and targets NamazTrainerMaleIkindi.
            alertDialog.setItems(resources.getStringArray(R.array.namazEgitimOptions)) { dialog, which ->
                when (which) {

                    0 -> {
                        val intent = Intent(context, NamazTrainerMaleIkindi::class.java)
                        context.startActivity(intent)
                        intent.putExtra("id", 0)
                    }
                    1 -> {
                        val intent = Intent(context, NamazTrainerMaleIkindi::class.java)
                        intent.putExtra("id", 1)
                        context.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(context, NamazTrainerMaleIkindi::class.java)
                        intent.putExtra("id", 2)
                        context.startActivity(intent)
                    }
                }
            }
            val alertDialogg = alertDialog.create()
            alertDialogg.show()
        }

        aksam = findViewById(R.id.aksam)
        aksam!!.setOnClickListener {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(resources.getStringArray(R.array.namazEgitimArray)[3])
            // The evening dialog uses the three-row namazEgitimOptions, ids 0 to 2, and starts
            // NamazTrainerMaleAksam.
            alertDialog.setItems(resources.getStringArray(R.array.namazEgitimOptions)) { dialog, which ->
                when (which) {
                    0 -> {
                        val intent = Intent(context, NamazTrainerMaleAksam::class.java)
                        intent.putExtra("id", 0)
                        context.startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(context, NamazTrainerMaleAksam::class.java)
                        intent.putExtra("id", 1)
                        context.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(context, NamazTrainerMaleAksam::class.java)
                        intent.putExtra("id", 2)
                        context.startActivity(intent)
                    }
                }
            }
            val alertDialogg = alertDialog.create()
            alertDialogg.show()
        }


        yatsi = findViewById(R.id.yatsi)
        yatsi!!.setOnClickListener {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(resources.getStringArray(R.array.namazEgitimArray)[4])
            // The night dialog uses namazEgitimOptions3 and handles five rows, ids 0 to 4, the
            // most of any prayer.
            alertDialog.setItems(resources.getStringArray(R.array.namazEgitimOptions3)) { dialog, which ->
                when (which) {
                    0 -> {
                        val intent = Intent(context, NamazTrainerMaleYatsi::class.java)
                        intent.putExtra("id", 0)
                        context.startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(context, NamazTrainerMaleYatsi::class.java)
                        intent.putExtra("id", 1)
                        context.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(context, NamazTrainerMaleYatsi::class.java)
                        intent.putExtra("id", 2)
                        context.startActivity(intent)
                    }
                    3 -> {
                        val intent = Intent(context, NamazTrainerMaleYatsi::class.java)
                        intent.putExtra("id", 3)
                        context.startActivity(intent)
                    }
                    4 -> {
                        val intent = Intent(context, NamazTrainerMaleYatsi::class.java)
                        intent.putExtra("id", 4)
                        context.startActivity(intent)
                    }
                }
            }

            val alertDialogg = alertDialog.create()
            alertDialogg.show()
        }
    }

    /**
     * Mirrors bMale, with the same titles, option arrays and id values, but starts the
     * NamazTrainerFemale* activities. The two methods are independent copies, so editing row
     * counts or arrays in one leaves the other unchanged.
     */
    private fun bFemale() {
        sabah = findViewById(R.id.sabah)
        sabah!!.setOnClickListener {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(resources.getStringArray(R.array.namazEgitimArray)[0])
            // Same three-row option array and ids 0 to 2 as the male morning dialog, targeting
            // NamazTrainerFemaleSabah.
            alertDialog.setItems(resources.getStringArray(R.array.namazEgitimOptions)) { dialog, which ->
                when (which) {

                    0 -> {
                        val intent = Intent(context, NamazTrainerFemaleSabah::class.java)
                        intent.putExtra("id", 0)
                        context.startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(context, NamazTrainerFemaleSabah::class.java)
                        intent.putExtra("id", 1)
                        context.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(context, NamazTrainerFemaleSabah::class.java)
                        intent.putExtra("id", 2)
                        context.startActivity(intent)
                    }
                }
            }
            val alertDialogg = alertDialog.create()
            alertDialogg.show()
        }

        ogle = findViewById(R.id.ogle)
        ogle!!.setOnClickListener {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(resources.getStringArray(R.array.namazEgitimArray)[1])
            // The noon dialog uses namazEgitimOptions2 with ids 0 to 3, as in bMale.
            alertDialog.setItems(resources.getStringArray(R.array.namazEgitimOptions2)) { dialog, which ->
                when (which) {
                    0 -> {
                        val intent = Intent(context, NamazTrainerFemaleOgle::class.java)
                        intent.putExtra("id", 0)
                        context.startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(context, NamazTrainerFemaleOgle::class.java)
                        intent.putExtra("id", 1)
                        context.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(context, NamazTrainerFemaleOgle::class.java)
                        intent.putExtra("id", 2)
                        context.startActivity(intent)
                    }
                    3 -> {
                        val intent = Intent(context, NamazTrainerFemaleOgle::class.java)
                        intent.putExtra("id", 3)
                        context.startActivity(intent)
                    }
                }
            }
            val alertDialogg = alertDialog.create()
            alertDialogg.show()

        }

        ikindi = findViewById(R.id.ikindi)
        ikindi!!.setOnClickListener {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(resources.getStringArray(R.array.namazEgitimArray)[2])
            // The afternoon dialog uses namazEgitimOptions, like bMale, and targets
            // NamazTrainerFemaleIkindi.
            alertDialog.setItems(resources.getStringArray(R.array.namazEgitimOptions)) { dialog, which ->
                when (which) {
                    0 -> {
                        val intent = Intent(context, NamazTrainerFemaleIkindi::class.java)
                        context.startActivity(intent)
                        intent.putExtra("id", 0)
                    }
                    1 -> {
                        val intent = Intent(context, NamazTrainerFemaleIkindi::class.java)
                        intent.putExtra("id", 1)
                        context.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(context, NamazTrainerFemaleIkindi::class.java)
                        intent.putExtra("id", 2)
                        context.startActivity(intent)
                    }
                }
            }
            val alertDialogg = alertDialog.create()
            alertDialogg.show()
        }

        aksam = findViewById(R.id.aksam)
        aksam!!.setOnClickListener {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(resources.getStringArray(R.array.namazEgitimArray)[3])
            // The evening dialog uses namazEgitimOptions with ids 0 to 2 and starts
            // NamazTrainerFemaleAksam.
            alertDialog.setItems(resources.getStringArray(R.array.namazEgitimOptions)) { dialog, which ->
                when (which) {
                    0 -> {
                        val intent = Intent(context, NamazTrainerFemaleAksam::class.java)
                        intent.putExtra("id", 0)
                        context.startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(context, NamazTrainerFemaleAksam::class.java)
                        intent.putExtra("id", 1)
                        context.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(context, NamazTrainerFemaleAksam::class.java)
                        intent.putExtra("id", 2)
                        context.startActivity(intent)
                    }
                }
            }
            val alertDialogg = alertDialog.create()
            alertDialogg.show()

        }


        yatsi = findViewById(R.id.yatsi)
        yatsi!!.setOnClickListener {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(resources.getStringArray(R.array.namazEgitimArray)[4])
            // The night dialog uses namazEgitimOptions3 with ids 0 to 4 and starts
            // NamazTrainerFemaleYatsi.
            alertDialog.setItems(resources.getStringArray(R.array.namazEgitimOptions3)) { dialog, which ->
                when (which) {
                    0 -> {
                        val intent = Intent(context, NamazTrainerFemaleYatsi::class.java)
                        intent.putExtra("id", 0)
                        context.startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(context, NamazTrainerFemaleYatsi::class.java)
                        intent.putExtra("id", 1)
                        context.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(context, NamazTrainerFemaleYatsi::class.java)
                        intent.putExtra("id", 2)
                        context.startActivity(intent)
                    }
                    3 -> {
                        val intent = Intent(context, NamazTrainerFemaleYatsi::class.java)
                        intent.putExtra("id", 3)
                        context.startActivity(intent)
                    }
                    4 -> {
                        val intent = Intent(context, NamazTrainerFemaleYatsi::class.java)
                        intent.putExtra("id", 4)
                        context.startActivity(intent)
                    }
                }
            }
            val alertDialogg = alertDialog.create()
            alertDialogg.show()
        }
    }

    /**
     * Sets the toolbar title from entry 0 or 1 of namazEgitimSecimArray, according to s. It then
     * sets the five button captions from entries 0 to 4 of namazEgitimArray. Any s other than 0 or
     * 1 leaves the title unchanged, but the caption lines still run and then need non-null
     * buttons.
     */
    private fun loadDil() {
        when {
            s == 0 -> {
                supportActionBar!!.title = resources.getStringArray(R.array.namazEgitimSecimArray)[0]
            }
            s == 1 -> {
                supportActionBar!!.title = resources.getStringArray(R.array.namazEgitimSecimArray)[1]
            }
        }

        // Each caption call fetches the string array again. A resource array with fewer than five
        // entries would throw ArrayIndexOutOfBoundsException here, and also in the dialog titles.
        sabah!!.text = resources.getStringArray(R.array.namazEgitimArray)[0]
        ogle!!.text = resources.getStringArray(R.array.namazEgitimArray)[1]
        ikindi!!.text = resources.getStringArray(R.array.namazEgitimArray)[2]
        aksam!!.text = resources.getStringArray(R.array.namazEgitimArray)[3]
        yatsi!!.text = resources.getStringArray(R.array.namazEgitimArray)[4]
        // The tesbihat caption comes from the same string that NamazGuide receives as "isim".
        tesbihat!!.setText(R.string.namaz_tesbih)
    }

    /**
     * Runs loadDil each time the activity comes back to the foreground, for instance after the
     * settings screen opened from the menu closes. The title and captions are then read again from
     * the current resources.
     */
    public override fun onResume() {
        super.onResume()
        loadDil()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the shared main menu. Returning true makes it visible.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Each handled item returns true to mark the event as consumed. Other ids go to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_exit -> {
                Shutdown.showAlert(context)
                true
            }

            R.id.action_settings -> {
                // Settings opens on top of this screen, and onResume reloads the texts when the
                // user comes back.
                startActivity(Intent(context, PrefsActivity::class.java))
                true
            }

            android.R.id.home -> {
                // Up navigation finishes this activity and returns to the one below it in the back
                // stack.
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
