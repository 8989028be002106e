/*
 * Gives module code a suspending extension on HomeFragment that calls createVakites.
 */
package de.zalvenia.kerim.islamapp.ui

internal suspend fun HomeFragment.runVakites() = createVakites()
