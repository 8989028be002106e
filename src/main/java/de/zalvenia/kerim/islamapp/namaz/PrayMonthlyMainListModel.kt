/*
 * One monthly-list row held as strings; the adapter parses rank as Int.
 */
package de.zalvenia.kerim.islamapp.namaz

data class PrayMonthlyMainListModel(val rank: String, val yazi: String, val name: String, val time: String, val timeIki: String)
