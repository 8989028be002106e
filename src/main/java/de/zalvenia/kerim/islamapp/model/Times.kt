/*
 * Holds the prayer times for one prayDates entry as strings, tied to a Long cityId.
 */
package de.zalvenia.kerim.islamapp.model

data class Times(val id: Int, val cityId: Long, val prayDates : String, val fajr: String, val sunrise: String, val dhuhr: String, val asr: String, val maghrib: String, val isha: String, val qiblaTime:String)
