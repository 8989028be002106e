/*
 * Holds one verse entry's ids, cüz, page, sura and verse numbers, audio file and URL, and three
 * texts.
 */
package de.zalvenia.kerim.islamapp.kuran

data class QuranModel (
    val position: Int,
    val id: Int,
    val databaseId: Int,
    val cuzId: Int,
    val pageId: Int,
    val suraId: Int,
    val verseId: Int,
    val audioFile: String,
    val audioUrl: String,
    val arapText: String,
    val latinText: String,
    val mealText: String
    )
