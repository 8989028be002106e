/*
 * Stores the id of the City at the chosen spinner position as the active preference, then calls
 * the fragment's cityExists(0).
 */
package de.zalvenia.kerim.islamapp.ui

import android.content.SharedPreferences
import android.view.View
import android.widget.AdapterView

import de.zalvenia.kerim.islamapp.model.City

class CityItemSelectedListener(
    private val sharedPreferences: SharedPreferences,
    private val fragment: HomeFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?, view: View?, position: Int, row_id: Long
    ) {
        sharedPreferences.edit().putLong(
            "APPISLAM_ACTIVE_STATE_ID",
            (HomeFragment.citiesList!![position] as City).id
        ).apply()
        fragment.cityExists(0)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing.
    }
}
