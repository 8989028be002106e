package de.zalvenia.kerim.islamapp.hicri

/** The Umm al-Qura calendar (a java.util.Calendar) of com.github.msarhan:ummalqura-calendar. */
typealias UmmalquraCalendar = com.github.msarhan.ummalqura.calendar.UmmalquraCalendar
