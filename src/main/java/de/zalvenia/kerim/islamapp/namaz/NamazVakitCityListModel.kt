package de.zalvenia.kerim.islamapp.namaz

/**
 * Holds one city row as a Long id plus six read-only strings.
 */
class NamazVakitCityListModel(val id : Long, val uName : String, val cName : String, val pName : String, val deviation : String, val label : String, val last : String)
