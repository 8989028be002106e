/*
 * Pairs region, state and country names with their IDs, including an English region name.
 */
package de.zalvenia.kerim.islamapp.model

data class DiyanetCountries(val regionNameEN: String, val regionName: String, val regionId: Int,val stateName: String,val stateId: Int,val countryName: String,val countryId:Int)
