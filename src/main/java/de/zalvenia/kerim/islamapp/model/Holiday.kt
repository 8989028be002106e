/*
 * Immutable holiday entry with year, date string, day and hijrMonth numbers, and a name.
 */
package de.zalvenia.kerim.islamapp.model

data class Holiday(val id: Int, val year: Int, val date: String, val dayid : Int,val hijrMonth: Int,val holidayName: String)
