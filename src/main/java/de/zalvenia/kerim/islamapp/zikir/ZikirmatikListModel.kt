/*
 * Holds one list row's display texts, all as strings.
 */
package de.zalvenia.kerim.islamapp.zikir

data class ZikirmatikListModel(
    val rank: String,
    val country: String,
    val imame: String,
    val adet: String,
    val arapca: String,
    val tarih: String
)
