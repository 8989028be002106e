package de.zalvenia.kerim.islamapp.namaz

import de.zalvenia.kerim.islamapp.model.Times

/**
 * Interface für die Rückmeldung geladener Gebetszeitendaten.
 */
interface IPrayTimeLoadFragment {
    /**
     * Methode, die aufgerufen wird, wenn die Gebetszeiten erfolgreich abgerufen wurden.
     *
     * @param timeList Eine Liste mit Gebetszeitendaten im [Times]-Format.
     */
    fun onSuccess(timeList: List<Times>)

    /**
     * Methode, die aufgerufen wird, wenn es bei der Abfrage der Gebetszeiten einen Fehler gab.
     *
     * @param errorMessage Eine Fehlermeldung, die den Grund für den Fehler beschreibt.
     */
    fun onError(errorMessage: String)
}
