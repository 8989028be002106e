/*
 * Holds one holiday row as strings; the adapter parses rank as an integer.
 */
package de.zalvenia.kerim.islamapp

data class HolidayModel  ( val rank: String,  val vgl: String, val day: String, val dayh: String, val dayname: String, val text: String ) {

}
