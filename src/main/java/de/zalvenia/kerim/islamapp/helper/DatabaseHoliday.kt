/*
 * Keeps a local SQLite table of dated religious days for the years 2019 through 2027 and reads it
 * back one calendar year at a time. The helper seeds the table only when the database file is
 * first created or when its version changes. onCreate builds the table and addHolidays inserts a
 * hard-coded list, while onUpgrade drops the table and reruns onCreate. getAllQuestions selects
 * the rows whose year column matches and turns each cursor row into a Holiday by column position.
 * Edits to the seed list therefore reach an existing install only after DATABASE_VERSION is
 * raised.
 */
package de.zalvenia.kerim.islamapp.helper

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import de.zalvenia.kerim.islamapp.model.Holiday

/**
 * SQLiteOpenHelper does not open the database file named by DATABASE_NAME until a connection is
 * requested. The file outlives each instance and each app start, so the seed rows are written once
 * per database version, not once per instance.
 */
class DatabaseHoliday(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * SQLiteOpenHelper calls this only when no database file exists yet, and onUpgrade calls it
     * after dropping the table. The helper runs it inside its own transaction, so the table and
     * the seed rows are committed in one go. The table must exist before addHolidays runs, which
     * is why the CREATE statement comes first.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE_HOLIDAYS)
        addHolidays(db)
    }

    /**
     * Uses the db handed in by onCreate rather than asking the helper for a connection. It runs
     * while the helper is still opening the database, and a nested request for a connection at
     * that point throws instead of returning one.
     */
    private fun addHolidays(db: SQLiteDatabase) {

        // The rows are collected here first and inserted afterwards, so the insert loop sees them
        // in exactly the order of the add calls below.
        val holidays = ArrayList<Holiday>()

        // 2019
        holidays.add(Holiday(0, 2019, "07.01.2019", 1, 4,  "CEMAZİYELEVVEL AYININ BAŞLANGICI"))
        // Arguments are, in order: id, year, date as dd.MM.yyyy text, dayid, hijrMonth and name.
        // The id of 0 is never stored, because the insert loop leaves the id column out and SQLite
        // assigns it. getAllQuestions filters on the year argument, not on the date text, so the
        // year has to match the date's last four digits.
        holidays.add(Holiday(0, 2019, "06.02.2019", 3, 5,  "CEMAZİYELAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2019, "07.03.2019", 4, 5,  "REGAİB KANDİLİ"))
        holidays.add(Holiday(0, 2019, "08.03.2019", 5, 6,  "ÜÇ AYLARIN BAŞLANGICI"))
        // Dates are stored as dd.MM.yyyy text, so comparing them as strings does not follow the
        // calendar. For example, "02.04.2019" sorts before "07.01.2019" even though April comes
        // later.
        holidays.add(Holiday(0, 2019, "02.04.2019", 2, 6,  "MİRAC KANDİLİ"))
        holidays.add(Holiday(0, 2019, "06.04.2019", 6, 7,  "ŞABAN AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2019, "19.04.2019", 5, 7,  "BERAT KANDİLİ"))
        holidays.add(Holiday(0, 2019, "06.05.2019", 1, 8,  "RAMAZAN BAŞLANGICI"))
        holidays.add(Holiday(0, 2019, "31.05.2019", 5, 8,  "KADİR GECESİ"))
        holidays.add(Holiday(0, 2019, "03.06.2019", 1, 8,  "AREFE"))
        holidays.add(Holiday(0, 2019, "04.06.2019", 2, 9,  "RAMAZAN BAYRAMI (1.Gün)"))
        holidays.add(Holiday(0, 2019, "05.06.2019", 3, 9,  "RAMAZAN BAYRAMI (2.Gün)"))
        holidays.add(Holiday(0, 2019, "06.06.2019", 4, 9,  "RAMAZAN BAYRAMI (3.Gün)"))
        holidays.add(Holiday(0, 2019, "04.07.2019", 4, 10, "ZİLKADE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2019, "02.08.2019", 5, 11, "ZİLHİCCE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2019, "10.08.2019", 6, 11, "AREFE"))
        holidays.add(Holiday(0, 2019, "11.08.2019", 0, 11, "KURBAN BAYRAMI (1.Gün)"))
        holidays.add(Holiday(0, 2019, "12.08.2019", 1, 11, "KURBAN BAYRAMI (2.Gün)"))
        holidays.add(Holiday(0, 2019, "13.08.2019", 2, 11, "KURBAN BAYRAMI (3.Gün)"))
        holidays.add(Holiday(0, 2019, "14.08.2019", 3, 11, "KURBAN BAYRAMI (4.Gün)"))
        holidays.add(Holiday(0, 2019, "31.08.2019", 6, 0,  "HİCRİ YILBAŞI"))
        holidays.add(Holiday(0, 2019, "09.09.2019", 1, 0,  "AŞURE GÜNÜ"))
        holidays.add(Holiday(0, 2019, "30.09.2019", 1, 1,  "SAFER AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2019, "29.10.2019", 2, 2,  "REBİÜLEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2019, "08.11.2019", 5, 2,  "MEVLİD KANDİLİ"))
        holidays.add(Holiday(0, 2019, "28.11.2019", 4, 3,  "REBİÜLAHİR AYININ BAŞLANGICI"))
        // This is the last of 27 rows that carry year 2019, so getAllQuestions(2019) returns 27
        // Holiday objects.
        holidays.add(Holiday(0, 2019, "27.12.2019", 5, 4,  "CEMAZİYELEVVEL AYININ BAŞLANGICI"))

        // 2020
        holidays.add(Holiday(0, 2020, "26.01.2020", 0, 5,  "CEMAZİYELAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2020, "25.02.2020", 2, 6,  "ÜÇ AYLARIN BAŞLANGICI"))
        holidays.add(Holiday(0, 2020, "27.02.2020", 4, 6,  "REGAİB KANDİLİ"))
        holidays.add(Holiday(0, 2020, "21.03.2020", 6, 6,  "MİRAC KANDİLİ"))
        holidays.add(Holiday(0, 2020, "25.03.2020", 3, 7,  "ŞABAN AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2020, "07.04.2020", 2, 7,  "BERAT KANDİLİ"))
        holidays.add(Holiday(0, 2020, "24.04.2020", 5, 8,  "RAMAZAN BAŞLANGICI"))
        holidays.add(Holiday(0, 2020, "19.05.2020", 2, 8,  "KADİR GECESİ"))
        holidays.add(Holiday(0, 2020, "23.05.2020", 6, 8,  "AREFE"))
        holidays.add(Holiday(0, 2020, "24.05.2020", 0, 9,  "RAMAZAN BAYRAMI (1.Gün)"))
        holidays.add(Holiday(0, 2020, "25.05.2020", 1, 9,  "RAMAZAN BAYRAMI (2.Gün)"))
        holidays.add(Holiday(0, 2020, "26.05.2020", 2, 9,  "RAMAZAN BAYRAMI (3.Gün)"))
        holidays.add(Holiday(0, 2020, "22.06.2020", 1, 10, "ZİLKADE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2020, "22.07.2020", 3, 11, "ZİLHİCCE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2020, "30.07.2020", 4, 11, "AREFE"))
        holidays.add(Holiday(0, 2020, "31.07.2020", 5, 11, "KURBAN BAYRAMI (1.Gün)"))
        holidays.add(Holiday(0, 2020, "01.08.2020", 6, 11, "KURBAN BAYRAMI (2.Gün)"))
        holidays.add(Holiday(0, 2020, "02.08.2020", 0, 11, "KURBAN BAYRAMI (3.Gün)"))
        holidays.add(Holiday(0, 2020, "03.08.2020", 1, 11, "KURBAN BAYRAMI (4.Gün)"))
        // hijrMonth in the shown rows stays within 0 to 11 and restarts at 0 partway through each
        // calendar year. In 2020 it runs 5, 6, up to 11, then drops to 0 on this row. Ordering a
        // year's rows by this column therefore does not give date order.
        holidays.add(Holiday(0, 2020, "20.08.2020", 4, 0,  "HİCRİ YILBAŞI"))
        holidays.add(Holiday(0, 2020, "29.08.2020", 6, 0,  "AŞURE GÜNÜ"))
        holidays.add(Holiday(0, 2020, "18.09.2020", 5, 1,  "SAFER AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2020, "18.10.2020", 0, 2,  "REBİÜLEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2020, "28.10.2020", 3, 2,  "MEVLİD KANDİLİ"))
        holidays.add(Holiday(0, 2020, "16.11.2020", 1, 3,  "REBİÜLAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2020, "16.12.2020", 3, 4,  "CEMAZİYELEVVEL AYININ BAŞLANGICI"))

        // 2021
        holidays.add(Holiday(0, 2021, "14.01.2021", 4, 5,  "CEMAZİYELAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2021, "13.02.2021", 6, 6,  "ÜÇ AYLARIN BAŞLANGICI"))
        holidays.add(Holiday(0, 2021, "18.02.2021", 4, 6,  "REGAİB KANDİLİ"))
        holidays.add(Holiday(0, 2021, "10.03.2021", 3, 6,  "MİRAC KANDİLİ"))
        holidays.add(Holiday(0, 2021, "14.03.2021", 0, 7,  "ŞABAN AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2021, "27.03.2021", 6, 7,  "BERAT KANDİLİ"))
        holidays.add(Holiday(0, 2021, "13.04.2021", 2, 8,  "RAMAZAN BAŞLANGICI"))
        holidays.add(Holiday(0, 2021, "08.05.2021", 6, 8,  "KADİR GECESİ"))
        holidays.add(Holiday(0, 2021, "12.05.2021", 3, 8,  "AREFE"))
        holidays.add(Holiday(0, 2021, "13.05.2021", 4, 9,  "RAMAZAN BAYRAMI (1.Gün)"))
        holidays.add(Holiday(0, 2021, "14.05.2021", 5, 9,  "RAMAZAN BAYRAMI (2.Gün)"))
        holidays.add(Holiday(0, 2021, "15.05.2021", 6, 9,  "RAMAZAN BAYRAMI (3.Gün)"))
        holidays.add(Holiday(0, 2021, "11.06.2021", 5, 10, "ZİLKADE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2021, "11.07.2021", 0, 11, "ZİLHİCCE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2021, "19.07.2021", 1, 11, "AREFE"))
        holidays.add(Holiday(0, 2021, "20.07.2021", 2, 11, "KURBAN BAYRAMI (1.Gün)"))
        holidays.add(Holiday(0, 2021, "21.07.2021", 3, 11, "KURBAN BAYRAMI (2.Gün)"))
        holidays.add(Holiday(0, 2021, "22.07.2021", 4, 11, "KURBAN BAYRAMI (3.Gün)"))
        holidays.add(Holiday(0, 2021, "23.07.2021", 5, 11, "KURBAN BAYRAMI (4.Gün)"))
        holidays.add(Holiday(0, 2021, "09.08.2021", 1, 0,  "HİCRİ YILBAŞI"))
        holidays.add(Holiday(0, 2021, "18.08.2021", 3, 0,  "AŞURE GÜNÜ"))
        holidays.add(Holiday(0, 2021, "08.09.2021", 3, 1,  "SAFER AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2021, "07.10.2021", 4, 2,  "REBİÜLEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2021, "17.10.2021", 0, 2,  "MEVLİD KANDİLİ"))
        holidays.add(Holiday(0, 2021, "06.11.2021", 6, 3,  "REBİÜLAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2021, "05.12.2021", 0, 4,  "CEMAZİYELEVVEL AYININ BAŞLANGICI"))

        // 2022
        holidays.add(Holiday(0, 2022, "04.01.2022", 2, 5,  "CEMAZİYELAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2022, "02.02.2022", 3, 6,  "ÜÇ AYLARIN BAŞLANGICI"))
        holidays.add(Holiday(0, 2022, "03.02.2022", 4, 6,  "REGAİB KANDİLİ"))
        holidays.add(Holiday(0, 2022, "27.02.2022", 0, 6,  "MİRAC KANDİLİ"))
        holidays.add(Holiday(0, 2022, "04.03.2022", 5, 7,  "ŞABAN AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2022, "17.03.2022", 4, 7,  "BERAT KANDİLİ"))
        holidays.add(Holiday(0, 2022, "02.04.2022", 6, 8,  "RAMAZAN BAŞLANGICI"))
        holidays.add(Holiday(0, 2022, "27.04.2022", 3, 8,  "KADİR GECESİ"))
        holidays.add(Holiday(0, 2022, "01.05.2022", 0, 8,  "AREFE"))
        holidays.add(Holiday(0, 2022, "02.05.2022", 1, 9,  "RAMAZAN BAYRAMI (1.Gün)"))
        holidays.add(Holiday(0, 2022, "03.05.2022", 2, 9,  "RAMAZAN BAYRAMI (2.Gün)"))
        holidays.add(Holiday(0, 2022, "04.05.2022", 3, 9,  "RAMAZAN BAYRAMI (3.Gün)"))
        holidays.add(Holiday(0, 2022, "31.05.2022", 2, 10, "ZİLKADE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2022, "30.06.2022", 4, 11, "ZİLHİCCE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2022, "08.07.2022", 5, 11, "AREFE"))
        holidays.add(Holiday(0, 2022, "09.07.2022", 6, 11, "KURBAN BAYRAMI (1.Gün)"))
        holidays.add(Holiday(0, 2022, "10.07.2022", 0, 11, "KURBAN BAYRAMI (2.Gün)"))
        holidays.add(Holiday(0, 2022, "11.07.2022", 1, 11, "KURBAN BAYRAMI (3.Gün)"))
        holidays.add(Holiday(0, 2022, "12.07.2022", 2, 11, "KURBAN BAYRAMI (4.Gün)"))
        holidays.add(Holiday(0, 2022, "30.07.2022", 6, 0,  "HİCRİ YILBAŞI"))
        holidays.add(Holiday(0, 2022, "08.08.2022", 1, 0,  "AŞURE GÜNÜ"))
        holidays.add(Holiday(0, 2022, "28.08.2022", 0, 1,  "SAFER AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2022, "27.09.2022", 2, 2,  "REBİÜLEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2022, "07.10.2022", 5, 2,  "MEVLİD KANDİLİ"))
        holidays.add(Holiday(0, 2022, "27.10.2022", 4, 3,  "REBİÜLAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2022, "25.11.2022", 5, 4,  "CEMAZİYELEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2022, "24.12.2022", 6, 5,  "CEMAZİYELAHİR AYININ BAŞLANGICI"))

        // 2023
        holidays.add(Holiday(0, 2023, "23.01.2023", 1, 6,  "ÜÇ AYLARIN BAŞLANGICI"))
        holidays.add(Holiday(0, 2023, "26.01.2023", 4, 6,  "REGAİB KANDİLİ"))
        holidays.add(Holiday(0, 2023, "17.02.2023", 5, 6,  "MİRAC KANDİLİ"))
        holidays.add(Holiday(0, 2023, "21.02.2023", 2, 7,  " .........."))
        holidays.add(Holiday(0, 2023, "06.03.2023", 1, 7,  "BERAT KANDİLİ"))
        holidays.add(Holiday(0, 2023, "23.03.2023", 4, 8,  "RAMAZAN BAŞLANGICI"))
        holidays.add(Holiday(0, 2023, "17.04.2023", 1, 8,  "KADİR GECESİ"))
        holidays.add(Holiday(0, 2023, "20.04.2023", 4, 8,  "AREFE"))
        holidays.add(Holiday(0, 2023, "21.04.2023", 5, 9,  "RAMAZAN BAYRAMI (1. Gün)"))
        holidays.add(Holiday(0, 2023, "22.04.2023", 6, 9,  "RAMAZAN BAYRAMI (2. Gün)"))
        holidays.add(Holiday(0, 2023, "23.04.2023", 0, 9,  "RAMAZAN BAYRAMI (3. Gün)"))
        holidays.add(Holiday(0, 2023, "21.05.2023", 0, 10, "  .........."))
        holidays.add(Holiday(0, 2023, "19.06.2023", 1, 11, "  .........."))
        holidays.add(Holiday(0, 2023, "27.06.2023", 2, 11, "AREFE"))
        holidays.add(Holiday(0, 2023, "28.06.2023", 3, 11, "KURBAN BAYRAMI (1. Gün)"))
        holidays.add(Holiday(0, 2023, "29.06.2023", 4, 11, "KURBAN BAYRAMI (2. Gün)"))
        holidays.add(Holiday(0, 2023, "30.06.2023", 5, 11, "KURBAN BAYRAMI (3. Gün)"))
        holidays.add(Holiday(0, 2023, "01.07.2023", 6, 11, "KURBAN BAYRAMI (4. Gün)"))
        holidays.add(Holiday(0, 2023, "19.07.2023", 3, 0,  "HİCRİ YILBAŞI"))
        holidays.add(Holiday(0, 2023, "28.07.2023", 5, 0,  "AŞURE GÜNÜ"))
        holidays.add(Holiday(0, 2023, "17.08.2023", 4, 1,  "  .........."))
        holidays.add(Holiday(0, 2023, "16.09.2023", 6, 2,  "  .........."))
        holidays.add(Holiday(0, 2023, "26.09.2023", 2, 2,  "MEVLİD KANDİLİ"))
        holidays.add(Holiday(0, 2023, "16.10.2023", 1, 3,  "  .........."))
        holidays.add(Holiday(0, 2023, "14.11.2023", 2, 4,  "  .........."))
        holidays.add(Holiday(0, 2023, "14.12.2023", 4, 5,  "  .........."))

        // 2024
        holidays.add(Holiday(0, 2024, "12.01.2024", 5, 6,  "ÜÇ AYLARIN BAŞLANGICI"))
        // This row's date is one day earlier than the row above it. The rows are read back without
        // ORDER BY, so any ordering of the returned list by date has to happen after
        // getAllQuestions.
        holidays.add(Holiday(0, 2024, "11.01.2024", 4, 5,  "REGAİB KANDİLİ"))
        holidays.add(Holiday(0, 2024, "06.02.2024", 2, 6,  "MİRAC KANDİLİ"))
        holidays.add(Holiday(0, 2024, "11.02.2024", 0, 7,  "ŞABAN AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2024, "24.02.2024", 6, 7,  "BERAT KANDİLİ"))
        holidays.add(Holiday(0, 2024, "11.03.2024", 1, 8,  "RAMAZAN BAŞLANGICI"))
        holidays.add(Holiday(0, 2024, "05.04.2024", 5, 8,  "KADİR GECESİ"))
        holidays.add(Holiday(0, 2024, "09.04.2024", 2, 8,  "AREFE"))
        holidays.add(Holiday(0, 2024, "10.04.2024", 3, 9,  "RAMAZAN BAYRAMI (1. Gün)"))
        holidays.add(Holiday(0, 2024, "11.04.2024", 4, 9,  "RAMAZAN BAYRAMI (2. Gün)"))
        holidays.add(Holiday(0, 2024, "12.04.2024", 5, 9,  "RAMAZAN BAYRAMI (3. Gün)"))
        holidays.add(Holiday(0, 2024, "09.05.2024", 4, 10, "ZİLKADE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2024, "07.06.2024", 5, 11, "ZİLHİCCE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2024, "15.06.2024", 6, 11, "AREFE"))
        holidays.add(Holiday(0, 2024, "16.06.2024", 0, 11, "KURBAN BAYRAMI (1. Gün)"))
        holidays.add(Holiday(0, 2024, "17.06.2024", 1, 11, "KURBAN BAYRAMI (2. Gün)"))
        holidays.add(Holiday(0, 2024, "18.06.2024", 2, 11, "KURBAN BAYRAMI (3. Gün)"))
        holidays.add(Holiday(0, 2024, "19.06.2024", 3, 11, "KURBAN BAYRAMI (4. Gün)"))
        holidays.add(Holiday(0, 2024, "07.07.2024", 0, 0,  "HİCRİ YILBAŞI"))
        holidays.add(Holiday(0, 2024, "16.07.2024", 2, 0,  "AŞURE GÜNÜ"))
        holidays.add(Holiday(0, 2024, "05.08.2024", 1, 1,  "SAFER AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2024, "04.09.2024", 3, 2,  "REBİÜLEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2024, "14.09.2024", 6, 2,  "MEVLİD KANDİLİ"))
        holidays.add(Holiday(0, 2024, "04.10.2024", 5, 3,  "REBİÜLAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2024, "03.11.2024", 0, 4,  "CEMAZİYELEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2024, "02.12.2024", 1, 5,  "CEMAZİYELAHİR AYININ BAŞLANGICI"))

        // 2025
        holidays.add(Holiday(0, 2025, "01.01.2025", 3, 6,  "ÜÇ AYLARIN BAŞLANGICI"))
        holidays.add(Holiday(0, 2025, "02.01.2025", 4, 6,  "REGAİB KANDİLİ"))
        holidays.add(Holiday(0, 2025, "26.01.2025", 0, 6,  "MİRAC KANDİLİ"))
        holidays.add(Holiday(0, 2025, "31.01.2025", 5, 7,  "ŞABAN AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2025, "13.02.2025", 4, 7,  "BERAT KANDİLİ"))
        holidays.add(Holiday(0, 2025, "01.03.2025", 6, 8,  "RAMAZAN BAŞLANGICI"))
        holidays.add(Holiday(0, 2025, "26.03.2025", 3, 8,  "KADİR GECESİ"))
        holidays.add(Holiday(0, 2025, "29.03.2025", 6, 8,  "AREFE"))
        holidays.add(Holiday(0, 2025, "30.03.2025", 0, 9,  "RAMAZAN BAYRAMI (1. Gün)"))
        holidays.add(Holiday(0, 2025, "31.03.2025", 1, 9,  "RAMAZAN BAYRAMI (2. Gün)"))
        holidays.add(Holiday(0, 2025, "01.04.2025", 2, 9,  "RAMAZAN BAYRAMI (3. Gün)"))
        holidays.add(Holiday(0, 2025, "29.04.2025", 2, 10, "ZİLKADE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2025, "28.05.2025", 3, 11, "ZİLHİCCE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2025, "05.06.2025", 4, 11, "AREFE"))
        holidays.add(Holiday(0, 2025, "06.06.2025", 5, 11, "KURBAN BAYRAMI (1. Gün)"))
        holidays.add(Holiday(0, 2025, "07.06.2025", 6, 11, "KURBAN BAYRAMI (2. Gün)"))
        holidays.add(Holiday(0, 2025, "08.06.2025", 0, 11, "KURBAN BAYRAMI (3. Gün)"))
        holidays.add(Holiday(0, 2025, "09.06.2025", 1, 11, "KURBAN BAYRAMI (4. Gün)"))
        holidays.add(Holiday(0, 2025, "26.06.2025", 4, 0,  "HİCRİ YILBAŞI"))
        holidays.add(Holiday(0, 2025, "05.07.2025", 6, 0,  "AŞURE GÜNÜ"))
        holidays.add(Holiday(0, 2025, "26.07.2025", 6, 1,  "SAFER AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2025, "24.08.2025", 0, 2,  "REBİÜLEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2025, "03.09.2025", 3, 2,  "MEVLİD KANDİLİ"))
        holidays.add(Holiday(0, 2025, "23.09.2025", 2, 3,  "REBİÜLAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2025, "23.10.2025", 4, 4,  "CEMAZİYELEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2025, "21.11.2025", 5, 5,  "CEMAZİYELAHİR AYININ BAŞLANGICI"))
        // Names can repeat within one calendar year; this one also opens the 2025 block. A name
        // alone does not single out a row, but its date or id does.
        holidays.add(Holiday(0, 2025, "21.12.2025", 0, 6,  "ÜÇ AYLARIN BAŞLANGICI"))
        holidays.add(Holiday(0, 2025, "25.12.2025", 4, 6,  "REGAİB KANDİLİ"))

        // 2026
        holidays.add(Holiday(0, 2026, "15.01.2026", 4, 6,  "MİRAC KANDİLİ"))
        holidays.add(Holiday(0, 2026, "20.01.2026", 2, 7,  "ŞABAN AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2026, "03.02.2026", 2, 7,  "BERAT KANDİLİ"))
        holidays.add(Holiday(0, 2026, "19.02.2026", 4, 8,  "RAMAZAN BAŞLANGICI"))
        holidays.add(Holiday(0, 2026, "16.03.2026", 1, 8,  "KADİR GECESİ"))
        holidays.add(Holiday(0, 2026, "19.03.2026", 4, 8,  "AREFE"))
        holidays.add(Holiday(0, 2026, "20.03.2026", 5, 9,  "RAMAZAN BAYRAMI (1. Gün)"))
        holidays.add(Holiday(0, 2026, "21.03.2026", 6, 9,  "RAMAZAN BAYRAMI (2. Gün)"))
        holidays.add(Holiday(0, 2026, "22.03.2026", 0, 9,  "RAMAZAN BAYRAMI (3. Gün)"))
        holidays.add(Holiday(0, 2026, "18.04.2026", 6, 10, "ZİLKADE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2026, "18.05.2026", 1, 11, "ZİLHİCCE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2026, "26.05.2026", 2, 11, "AREFE"))
        holidays.add(Holiday(0, 2026, "27.05.2026", 3, 11, "KURBAN BAYRAMI (1. Gün)"))
        holidays.add(Holiday(0, 2026, "28.05.2026", 4, 11, "KURBAN BAYRAMI (2. Gün)"))
        holidays.add(Holiday(0, 2026, "29.05.2026", 5, 11, "KURBAN BAYRAMI (3. Gün)"))
        holidays.add(Holiday(0, 2026, "30.05.2026", 6, 11, "KURBAN BAYRAMI (4. Gün)"))
        holidays.add(Holiday(0, 2026, "16.06.2026", 2, 0,  "HİCRİ YILBAŞI"))
        holidays.add(Holiday(0, 2026, "25.06.2026", 4, 0,  "AŞURE GÜNÜ"))
        holidays.add(Holiday(0, 2026, "15.07.2026", 3, 1,  "SAFER AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2026, "14.08.2026", 5, 2,  "REBİÜLEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2026, "24.08.2026", 1, 2,  "MEVLİD KANDİLİ"))
        holidays.add(Holiday(0, 2026, "12.09.2026", 6, 3,  "REBİÜLAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2026, "12.10.2026", 1, 4,  "CEMAZİYELEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2026, "10.11.2026", 2, 5,  "CEMAZİYELAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2026, "10.12.2026", 4, 6,  "ÜÇ AYLARIN BAŞLANGICI"))
        // This row has the same date as the row above. No column except id is unique, so both are
        // stored as separate rows with their own ids.
        holidays.add(Holiday(0, 2026, "10.12.2026", 4, 6,  "REGAİB KANDİLİ"))

        // 2027
        holidays.add(Holiday(0, 2027, "04.01.2027", 1, 6,  "MİRAC KANDİLİ"))
        holidays.add(Holiday(0, 2027, "09.01.2027", 6, 7,  "ŞABAN AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2027, "22.01.2027", 5, 7,  "BERAT KANDİLİ"))
        holidays.add(Holiday(0, 2027, "08.02.2027", 1, 8,  "RAMAZAN BAŞLANGICI"))
        holidays.add(Holiday(0, 2027, "05.03.2027", 5, 8,  "KADİR GECESİ"))
        holidays.add(Holiday(0, 2027, "08.03.2027", 1, 8,  "AREFE"))
        holidays.add(Holiday(0, 2027, "09.03.2027", 2, 9,  "RAMAZAN BAYRAMI (1. Gün)"))
        holidays.add(Holiday(0, 2027, "10.03.2027", 3, 9,  "RAMAZAN BAYRAMI (2. Gün)"))
        holidays.add(Holiday(0, 2027, "11.03.2027", 4, 9,  "RAMAZAN BAYRAMI (3. Gün)"))
        holidays.add(Holiday(0, 2027, "08.04.2027", 4, 10, "ZİLKADE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2027, "07.05.2027", 5, 11, "ZİLHİCCE AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2027, "15.05.2027", 6, 11, "AREFE"))
        holidays.add(Holiday(0, 2027, "16.05.2027", 0, 11, "KURBAN BAYRAMI (1. Gün)"))
        holidays.add(Holiday(0, 2027, "17.05.2027", 1, 11, "KURBAN BAYRAMI (2. Gün)"))
        holidays.add(Holiday(0, 2027, "18.05.2027", 2, 11, "KURBAN BAYRAMI (3. Gün)"))
        holidays.add(Holiday(0, 2027, "19.05.2027", 3, 11, "KURBAN BAYRAMI (4. Gün)"))
        holidays.add(Holiday(0, 2027, "06.06.2027", 0, 0,  "HİCRİ YILBAŞI"))
        holidays.add(Holiday(0, 2027, "15.06.2027", 2, 0,  "AŞURE GÜNÜ"))
        holidays.add(Holiday(0, 2027, "05.07.2027", 1, 1,  "SAFER AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2027, "03.08.2027", 2, 2,  "REBİÜLEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2027, "13.08.2027", 5, 2,  "MEVLİD KANDİLİ"))
        holidays.add(Holiday(0, 2027, "02.09.2027", 4, 3,  "REBİÜLAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2027, "01.10.2027", 5, 4,  "CEMAZİYELEVVEL AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2027, "31.10.2027", 0, 5,  "CEMAZİYELAHİR AYININ BAŞLANGICI"))
        holidays.add(Holiday(0, 2027, "29.11.2027", 1, 6,  "ÜÇ AYLARIN BAŞLANGICI"))
        holidays.add(Holiday(0, 2027, "02.12.2027", 4, 6,  "REGAİB KANDİLİ"))
        holidays.add(Holiday(0, 2027, "24.12.2027", 5, 6,  "MİRAC KANDİLİ"))
        // This is the last seed row. The list covers only 2019 to 2027, so getAllQuestions for any
        // other year finds no rows and returns an empty list.
        holidays.add(Holiday(0, 2027, "29.12.2027", 3, 7,  "ŞABAN AYININ BAŞLANGICI"))


        // Rows go in list order, so on a freshly created table AUTOINCREMENT hands out ids 1, 2, 3
        // and so on in the same order as the add calls above.
        for (holiday in holidays) {
            // A fresh ContentValues for each row keeps one row's columns from carrying over into
            // the next.
            val values = ContentValues()
            values.put(KEY_YEAR, holiday.year)
            values.put(KEY_DATE, holiday.date)
            values.put(KEY_DAYID, holiday.dayid)
            values.put(KEY_HIJRMONTH, holiday.hijrMonth)
            values.put(KEY_HOLIDAYNAME, holiday.holidayName)
            // nullColumnHack can be null here because values always holds five columns. insert
            // reports a failed row by returning -1 instead of throwing, and the loop carries on
            // with the next row.
            db.insert(TABLE_NAME, null, values)
        }
    }

    /**
     * Any rise of DATABASE_VERSION, for example from 4 to 5, lands here. The old table and every
     * row in it are dropped, and onCreate rebuilds and reseeds from the list above. Since
     * onDowngrade is not overridden, lowering the version makes SQLiteOpenHelper throw when it
     * opens a newer file.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // IF EXISTS keeps the drop from failing when the table is missing, so onCreate still runs
        // and recreates it.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    /**
     * Returns a new list of the rows whose year column equals year; a year with no rows gives an
     * empty list. The database is opened on each call and closed before returning. On a new
     * install or after a version change, the first call is what triggers onCreate or onUpgrade.
     */
    fun getAllQuestions(year: Int): List<Holiday> {
        val holidays: MutableList<Holiday> = ArrayList()
        // year is an Int, so it lands in the SQL as plain digits. For year 2020 the query is
        // SELECT * FROM holidays where year=2020. With no ORDER BY, the list order is whatever
        // order SQLite returns.
        val selectQuery = "SELECT * FROM $TABLE_NAME where $KEY_YEAR=$year"
        val db = this.readableDatabase
        val c = db.rawQuery(selectQuery, null)
        // moveToFirst is false on an empty result, so the loop is skipped and the empty list is
        // returned.
        if (c.moveToFirst()) {
            do {
                // Columns are read by position, which matches SELECT * only while the CREATE
                // statement keeps the order id, year, date, dayid, hijrmonth, holidayname. Moving
                // a column there shifts every index below.
                val id = c.getInt(0)
                val y = c.getInt(1)
                val date = c.getString(2)
                val dayid = c.getInt(3)
                val hijrMonth = c.getInt(4)
                val name = c.getString(5)
                // Unlike the seed rows, each Holiday built here carries the id that SQLite
                // assigned at insert time.
                holidays.add(Holiday(id, y, date, dayid, hijrMonth, name))
            } while (c.moveToNext())
        }
        c.close()
        // readableDatabase hands back the helper's shared connection, so closing it here closes it
        // for every holder of this helper. The next readableDatabase call opens it again.
        db.close()
        return holidays
    }

    companion object {
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
         * version. That is the only path by which edits to the seed list reach an existing
         * database.
         */
        private const val DATABASE_VERSION = 4
        /**
         * This is the file name of the database in the app's database directory. Changing it opens
         * a separate new file that gets created and seeded, and leaves the old file untouched
         * rather than upgrading it.
         */
        private const val DATABASE_NAME = "Holidays"
        private const val TABLE_NAME = "holidays"
        /**
         * Used only in the CREATE statement; getAllQuestions reads the id by position 0, not by
         * this name.
         */
        private const val KEY_ID = "id"
        private const val KEY_YEAR = "year"
        private const val KEY_DATE = "date"
        private const val KEY_DAYID = "dayid"
        private const val KEY_HIJRMONTH = "hijrmonth"
        private const val KEY_HOLIDAYNAME = "holidayname"

        /**
         * The column order here fixes the indexes getAllQuestions reads: 0 id, 1 year, 2 date, 3
         * dayid, 4 hijrmonth, 5 holidayname. AUTOINCREMENT keeps ids from being reused within the
         * table even after rows are deleted. IF NOT EXISTS turns the statement into a no-op when
         * the table is already present.
         */
        private const val CREATE_TABLE_HOLIDAYS = ("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_YEAR + " INTEGER,"
                + KEY_DATE + " TEXT, "
                + KEY_DAYID + " INTEGER, "
                + KEY_HIJRMONTH + " INTEGER, "
                + KEY_HOLIDAYNAME + " TEXT)")
    }
}
