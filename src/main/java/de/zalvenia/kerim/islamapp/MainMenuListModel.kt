/*
 * Immutable holder for one main-menu entry's position, image id and label.
 */
package de.zalvenia.kerim.islamapp

data class MainMenuListModel(val pos: String,
                             val imgId: String, val text: String)
