/*
 * Holds a location's names and IDs; only lastUpdate can change after construction.
 */
package de.zalvenia.kerim.islamapp.model

data class City(val id: Long, val stateName: String, val cityName: String, val districtName: String, val stateID: Int, val cityID: Int, val districtID: Int, val deviate: Int, var lastUpdate: String)
