/*
 * Immutable value with an Int id, three String fields and five further Int fields.
 */
package de.zalvenia.kerim.islamapp.model

data class Dhikr(val id: Int, val name: String, val imame : Int, val adet : Int, val okunus : String, val arapca : Int, val time: String,val tur : Int, val sayac : Int)
