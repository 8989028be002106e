/*
 * Holds a rank and a country, both kept as strings, compared by value.
 */
package de.zalvenia.kerim.islamapp.model

data class ListClassic(val rank: String, val country: String)
