/*
 * Builds and reads a local SQLite store of verse rows. On first open, onCreate makes the Quran
 * table, four tables sharing a SuraID/VerseID/AyahText layout, and six audio tables, and fills
 * each from a tab-separated asset file whose first line is skipped. Any change of
 * DATABASE_VERSION, up or down, drops all eleven tables and runs onCreate again, so the stored
 * rows always come from the current assets. Each query method joins Quran with two of the text
 * tables and one audio table on ID and turns every result row into a QuranModel; the methods
 * differ only in the filter, order and limit they add.
 */
package de.zalvenia.kerim.islamapp.kuran

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * SQLiteOpenHelper opens the file named by DATABASE_NAME and compares its stored version with
 * DATABASE_VERSION to choose between onCreate, onUpgrade and onDowngrade. The context is kept so
 * that onCreate can open asset files.
 */
class QuranDatabaseHelper(val context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        /**
         * Raising or lowering this number makes the next open call onUpgrade or onDowngrade, and
         * both rebuild every table from the assets; for example, a device holding version 17 is
         * rebuilt when this says 18.
         */
        private const val DATABASE_VERSION = 18
        private const val DATABASE_NAME = "kuran"

        /**
         * These keys must match the column names in the CREATE TABLE text in onCreate, because
         * insert maps ContentValues keys to columns by name. The ID key is written explicitly, so
         * rows keep the IDs from the files instead of AUTOINCREMENT values, and the joins in the
         * query methods depend on those IDs lining up across tables.
         */
        private const val KEY_ID = "ID" //	INTEGER
        private const val KEY_DATABASEID = "DatabaseID" //	INTEGER
        private const val KEY_CUZID = "CuzID"//	INTEGER
        private const val KEY_PAGEID = "PageID"//	INTEGER
        private const val KEY_SURAID = "SuraID"//	INTEGER
        private const val KEY_VERSEID = "VerseID"//	INTEGER
        private const val KEY_AUDIOFILE = "AudioFile"//	TEXT
        private const val KEY_AUDIOURL = "AudioUrl" //	TEXT
        private const val KEY_AYAH = "AyahText"//	TEXT
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction on the first open of an empty file. An
     * exception while reading or splitting any asset therefore rolls back every table made so far,
     * and the next open starts again from scratch. Each block creates one table and then fills it
     * from the asset file with the same name.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Quran is the only table with CuzID and PageID, which is why getCuzList and getPageList
        // filter on the alias a.
        db.execSQL("CREATE TABLE \"Quran\" ( `ID` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                "`DatabaseID` INTEGER NOT NULL,\n" +
                "`CuzID` INTEGER NOT NULL,\n" +
                "`PageID` INTEGER NOT NULL, \n" +
                "`SuraID` INTEGER NOT NULL, \n" +
                "`VerseID` INTEGER NOT NULL, \n" +
                "`AyahText` TEXT NOT NULL )")
        // readLines reads the whole file into memory, one list entry per line.
        context.resources.assets.open("databases/Quran.csv").apply {
            BufferedReader(InputStreamReader(this)).readLines().forEachIndexed { index, s ->
                if (index != 0) {
                    // Fields are split on tab, and list[0] to list[6] map to ID, DatabaseID,
                    // CuzID, PageID, SuraID, VerseID and AyahText in that order. For example, a
                    // line holding 5, 1, 1, 1, 1, 5 and a verse text, separated by tabs, becomes
                    // the row with ID 5. A line with fewer than seven fields throws
                    // IndexOutOfBoundsException, which aborts onCreate. Strings are put into the
                    // INTEGER columns, and SQLite's integer affinity stores numeric text as
                    // integers.
                    val list = s.split("\t")
                    // A row that breaks a constraint, such as a repeated ID, makes insert return
                    // -1 instead of throwing. That result is not checked, so the line is simply
                    // absent from the table and the remaining lines still load.
                    db.insert("Quran", null, ContentValues().apply {
                        put(KEY_ID,list[0])
                        put(KEY_DATABASEID,list[1])
                        put(KEY_CUZID,list[2])
                        put(KEY_PAGEID,list[3])
                        put(KEY_SURAID,list[4])
                        put(KEY_VERSEID,list[5])
                        put(KEY_AYAH,list[6])
                    })
                }
            }
        }
        // TR_E, TR_L, TR_V and DE_M share this five-column layout and are filled the same way,
        // with list[0] to list[4] as ID, DatabaseID, SuraID, VerseID and AyahText. Any of them can
        // be passed as tableLatin or tableMeal to the query methods.
        db.execSQL("CREATE TABLE \"TR_E\" ( `ID` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                "`DatabaseID` INTEGER NOT NULL,\n" +
                "`SuraID` INTEGER NOT NULL, \n" +
                "`VerseID` INTEGER NOT NULL, \n" +
                "`AyahText` TEXT NOT NULL )")
        context.resources.assets.open("databases/TR_E.csv").apply {
            BufferedReader(InputStreamReader(this)).readLines().forEachIndexed { index, s ->
                if (index != 0) {
                    val list = s.split("\t")
                    db.insert("TR_E", null, ContentValues().apply {
                        put(KEY_ID,list[0])
                        put(KEY_DATABASEID,list[1])
                        put(KEY_SURAID,list[2])
                        put(KEY_VERSEID,list[3])
                        put(KEY_AYAH,list[4])
                    })
                }
            }
        }
        db.execSQL("CREATE TABLE \"TR_L\" ( `ID` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                "`DatabaseID` INTEGER NOT NULL,\n" +
                "`SuraID` INTEGER NOT NULL, \n" +
                "`VerseID` INTEGER NOT NULL, \n" +
                "`AyahText` TEXT NOT NULL )")
        context.resources.assets.open("databases/TR_L.csv").apply {
            BufferedReader(InputStreamReader(this)).readLines().forEachIndexed { index, s ->
                if (index != 0) {
                    val list = s.split("\t")
                    db.insert("TR_L", null, ContentValues().apply {
                        put(KEY_ID,list[0])
                        put(KEY_DATABASEID,list[1])
                        put(KEY_SURAID,list[2])
                        put(KEY_VERSEID,list[3])
                        put(KEY_AYAH,list[4])
                    })
                }
            }
        }
        db.execSQL("CREATE TABLE \"TR_V\" ( `ID` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                "`DatabaseID` INTEGER NOT NULL,\n" +
                "`SuraID` INTEGER NOT NULL, \n" +
                "`VerseID` INTEGER NOT NULL, \n" +
                "`AyahText` TEXT NOT NULL )")
        context.resources.assets.open("databases/TR_V.csv").apply {
            BufferedReader(InputStreamReader(this)).readLines().forEachIndexed { index, s ->
                if (index != 0) {
                    val list = s.split("\t")
                    db.insert("TR_V", null, ContentValues().apply {
                        put(KEY_ID,list[0])
                        put(KEY_DATABASEID,list[1])
                        put(KEY_SURAID,list[2])
                        put(KEY_VERSEID,list[3])
                        put(KEY_AYAH,list[4])
                    })
                }
            }
        }
        db.execSQL("CREATE TABLE \"DE_M\" ( `ID` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                "`DatabaseID` INTEGER NOT NULL,\n" +
                "`SuraID` INTEGER NOT NULL, \n" +
                "`VerseID` INTEGER NOT NULL, \n" +
                "`AyahText` TEXT NOT NULL )")
        context.resources.assets.open("databases/DE_M.csv").apply {
            BufferedReader(InputStreamReader(this)).readLines().forEachIndexed { index, s ->
                if (index != 0) {
                    val list = s.split("\t")
                    db.insert("DE_M", null, ContentValues().apply {
                        put(KEY_ID,list[0])
                        put(KEY_DATABASEID,list[1])
                        put(KEY_SURAID,list[2])
                        put(KEY_VERSEID,list[3])
                        put(KEY_AYAH,list[4])
                    })
                }
            }
        }
        // The six Audio_ tables hold only ID, AudioUrl and AudioFile, filled from list[0] to
        // list[2]. Their ID is what the queries join to Quran.ID, so a verse with no matching
        // audio row is left out of every result.
        db.execSQL("CREATE TABLE \"Audio_Dussary\" ( `ID` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                "`AudioUrl` TEXT NOT NULL,\n" +
                "`AudioFile` TEXT NOT NULL )")
        // InputStreamReader without a charset uses the platform default, which on Android is
        // UTF-8, so the asset files are decoded as UTF-8.
        context.resources.assets.open("databases/Audio_Dussary.csv").apply {
            BufferedReader(InputStreamReader(this)).readLines().forEachIndexed { index, s ->
                if (index != 0) {
                    val list = s.split("\t")
                    db.insert("Audio_Dussary", null, ContentValues().apply {
                        put(KEY_ID,list[0])
                        put(KEY_AUDIOURL,list[1])
                        put(KEY_AUDIOFILE,list[2])
                    })
                }
            }
        }
        db.execSQL("CREATE TABLE \"Audio_Ghamidi\" ( `ID` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                "`AudioUrl` TEXT NOT NULL,\n" +
                "`AudioFile` TEXT NOT NULL )")
        context.resources.assets.open("databases/Audio_Ghamidi.csv").apply {
            BufferedReader(InputStreamReader(this)).readLines().forEachIndexed { index, s ->
                if (index != 0) {
                    val list = s.split("\t")
                    db.insert("Audio_Ghamidi", null, ContentValues().apply {
                        put(KEY_ID,list[0])
                        put(KEY_AUDIOURL,list[1])
                        put(KEY_AUDIOFILE,list[2])
                    })
                }
            }
        }
        db.execSQL("CREATE TABLE \"Audio_Mansoori\" ( `ID` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                "`AudioUrl` TEXT NOT NULL,\n" +
                "`AudioFile` TEXT NOT NULL )")
        context.resources.assets.open("databases/Audio_Mansoori.csv").apply {
            BufferedReader(InputStreamReader(this)).readLines().forEachIndexed { index, s ->
                if (index != 0) {
                    val list = s.split("\t")
                    db.insert("Audio_Mansoori", null, ContentValues().apply {
                        put(KEY_ID,list[0])
                        put(KEY_AUDIOURL,list[1])
                        put(KEY_AUDIOFILE,list[2])
                    })
                }
            }
        }
        db.execSQL("CREATE TABLE \"Audio_Nasser\" ( `ID` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                "`AudioUrl` TEXT NOT NULL,\n" +
                "`AudioFile` TEXT NOT NULL )")
        context.resources.assets.open("databases/Audio_Nasser.csv").apply {
            BufferedReader(InputStreamReader(this)).readLines().forEachIndexed { index, s ->
                if (index != 0) {
                    val list = s.split("\t")
                    db.insert("Audio_Nasser", null, ContentValues().apply {
                        put(KEY_ID,list[0])
                        put(KEY_AUDIOURL,list[1])
                        put(KEY_AUDIOFILE,list[2])
                    })
                }
            }
        }
        db.execSQL("CREATE TABLE \"Audio_Samed\" ( `ID` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                "`AudioUrl` TEXT NOT NULL,\n" +
                "`AudioFile` TEXT NOT NULL )")
        context.resources.assets.open("databases/Audio_Samed.csv").apply {
            BufferedReader(InputStreamReader(this)).readLines().forEachIndexed { index, s ->
                if (index != 0) {
                    val list = s.split("\t")
                    db.insert("Audio_Samed", null, ContentValues().apply {
                        put(KEY_ID,list[0])
                        put(KEY_AUDIOURL,list[1])
                        put(KEY_AUDIOFILE,list[2])
                    })
                }
            }
        }
        db.execSQL("CREATE TABLE \"Audio_Sudais\" ( `ID` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                "`AudioUrl` TEXT NOT NULL,\n" +
                "`AudioFile` TEXT NOT NULL )")
        context.resources.assets.open("databases/Audio_Sudais.csv").apply {
            BufferedReader(InputStreamReader(this)).readLines().forEachIndexed { index, s ->
                if (index != 0) {
                    val list = s.split("\t")
                    db.insert("Audio_Sudais", null, ContentValues().apply {
                        put(KEY_ID,list[0])
                        put(KEY_AUDIOURL,list[1])
                        put(KEY_AUDIOFILE,list[2])
                    })
                }
            }
        }

    }

    /**
     * The default SQLiteOpenHelper.onDowngrade throws, so without this override, installing a
     * build with a lower DATABASE_VERSION would fail to open the database. Here a downgrade
     * rebuilds the data just as an upgrade does.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    /**
     * Both version numbers are ignored: every table is dropped and onCreate rebuilds all of them
     * from the assets, so changing the data only needs new asset files and a changed
     * DATABASE_VERSION. IF EXISTS keeps a drop from failing when a table was never made. This drop
     * list must name every table onCreate creates, because CREATE TABLE without IF NOT EXISTS
     * throws on a table that is still there.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS Quran")
        db.execSQL("DROP TABLE IF EXISTS TR_E")
        db.execSQL("DROP TABLE IF EXISTS TR_L")
        db.execSQL("DROP TABLE IF EXISTS TR_V")
        db.execSQL("DROP TABLE IF EXISTS DE_M")
        db.execSQL("DROP TABLE IF EXISTS Audio_Dussary")
        db.execSQL("DROP TABLE IF EXISTS Audio_Ghamidi")
        db.execSQL("DROP TABLE IF EXISTS Audio_Mansoori")
        db.execSQL("DROP TABLE IF EXISTS Audio_Nasser")
        db.execSQL("DROP TABLE IF EXISTS Audio_Samed")
        db.execSQL("DROP TABLE IF EXISTS Audio_Sudais")

        // Create tables again
        onCreate(db)
    }

    /*
     * get datas from database with LatinTableName, MeaningTableName
     */
    fun getAll(tableLatin: String, tableMeal: String?, audioTable: String, limit: Int): List<QuranModel> {
        // Returns at most limit joined rows in ascending Quran ID, each as a QuranModel. A limit
        // of 0 gives an empty list, and SQLite treats a negative LIMIT as no limit; for example,
        // limit 7 gives the rows with the seven smallest IDs present in all four tables.
        val quranModelDatas: MutableList<QuranModel> = ArrayList()
        // The table names are spliced into the SQL text because bind arguments cannot stand for
        // table names. tableMeal must name an existing table, since Kotlin writes a null value
        // into the string as the word null. The comma-separated tables with equality tests on ID
        // work as an inner join, so a row comes back only when its ID exists in Quran, both text
        // tables and the audio table.
        val selectQuery = "SELECT a.ID,"+
                "a.DatabaseID,"+
                "a.CuzID,"+
                "a.PageID,"+
                "a.SuraID,"+
                "a.VerseID,"+
                "e.AudioFile,"+
                "e.AudioUrl,"+
                "a.AyahText AS 'ArapText',"+
                "t.AyahText AS 'LatinText',"+
                "m.AyahText AS 'MealText' "+
                " FROM Quran a, $tableLatin t, $tableMeal m, $audioTable e "+
                " WHERE a.id = t.id "+
                " AND a.id = m.id "+
                " AND a.id = e.id "+
                " ORDER BY a.id ASC "+
                " LIMIT $limit "
        // If the file is new or its stored version differs, readableDatabase runs onCreate or
        // onUpgrade before returning. The first query after install or after a version change
        // therefore waits for the full import.
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        // loop through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            // The select order fixes the indexes read here: 0 to 5 are the Quran integers, 6 is
            // AudioFile, 7 is AudioUrl, 8 is the Quran text, 9 is the text from tableLatin and 10
            // is the text from tableMeal. The first constructor argument is always the constant 0,
            // not a column.
            do {
                val quranModelData = QuranModel(
                    0,
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getInt(3),
                    cursor.getInt(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10)
                )

                quranModelDatas.add(quranModelData)
            } while (cursor.moveToNext())
        }
        // The cursor and the database are closed before returning, and the next call reopens them
        // through readableDatabase. With no matching rows, moveToFirst returns false and the empty
        // list is returned.
        cursor.close()
        db.close()
        return quranModelDatas
    }

    /**
     * Uses the same join, columns and row mapping as the limited getAll but has no LIMIT, so every
     * joined row comes back in ascending ID.
     */
    fun getAll(tableLatin: String, tableMeal: String?, audioTable: String ): List<QuranModel> {
        val quranModelDatas: MutableList<QuranModel> = ArrayList()
        val selectQuery = "SELECT a.ID,"+
                "a.DatabaseID,"+
                "a.CuzID,"+
                "a.PageID,"+
                "a.SuraID,"+
                "a.VerseID,"+
                "e.AudioFile,"+
                "e.AudioUrl,"+
                "a.AyahText AS 'ArapText',"+
                "t.AyahText AS 'LatinText',"+
                "m.AyahText AS 'MealText' "+
                " FROM Quran a, $tableLatin t, $tableMeal m, $audioTable e "+
                " WHERE a.id = t.id "+
                " AND a.id = m.id "+
                " AND a.id = e.id "+
                " ORDER BY a.id ASC "
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        // loop through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val quranModelData = QuranModel(
                    0,
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getInt(3),
                    cursor.getInt(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10)
                )

                quranModelDatas.add(quranModelData)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return quranModelDatas
    }

    /*
     * get ayahs by SureId
     */
    fun getAyahTextBySuraId(tableLatin: String, tableMeal: String?, suraId: Int, audioTable: String): List<QuranModel> {
        // Keeps only the Quran rows with one SuraID and orders them by VerseID rather than ID.
        // SQLite column names ignore case, so suraId and verseId match the SuraID and VerseID
        // columns. A suraId found in no row yields an empty list.
        val quranModelDatas: MutableList<QuranModel> = ArrayList()
        val selectQuery = "SELECT a.ID,"+
                "a.DatabaseID,"+
                "a.CuzID,"+
                "a.PageID,"+
                "a.SuraID,"+
                "a.VerseID,"+
                "e.AudioFile,"+
                "e.AudioUrl,"+
                "a.AyahText AS 'ArapText',"+
                "t.AyahText AS 'LatinText',"+
                "m.AyahText AS 'MealText' "+
                " FROM Quran a, $tableLatin t, $tableMeal m, $audioTable e "+
                " WHERE a.suraId = $suraId "+
                " AND a.id = t.id "+
                " AND a.id = m.id "+
                " AND a.id = e.id "+
                " ORDER BY a.verseId ASC "
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        // loop through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val quranModelData = QuranModel(
                    0,
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getInt(3),
                    cursor.getInt(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10)
                )

                quranModelDatas.add(quranModelData)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return quranModelDatas
    }

    /*
     * cüz listesi bulmak için
     */
    fun getCuzList(tableLatin: String, tableMeal: String?, cuzid: Int, audioTable: String): List<QuranModel> {
        // Returns the rows whose Quran CuzID equals cuzid, in ascending ID. Besides the ID joins,
        // SuraID must also agree between Quran and both text tables, so a row whose IDs match but
        // whose SuraID differs in a text table is dropped. The audio table is matched on ID alone.
        val quranModelDatas: MutableList<QuranModel> = ArrayList()
        val selectQuery = "SELECT a.ID,"+
                "a.DatabaseID,"+
                "a.CuzID,"+
                "a.PageID,"+
                "a.SuraID,"+
                "a.VerseID,"+
                "e.AudioFile,"+
                "e.AudioUrl,"+
                "a.AyahText AS 'ArapText',"+
                "t.AyahText AS 'LatinText',"+
                "m.AyahText AS 'MealText' "+
                " FROM Quran a, $tableLatin t, $tableMeal m, $audioTable e "+
                " WHERE a.suraId = t.suraid "+
                " AND a.suraId = m.suraId "+
                " AND a.id = t.id "+
                " AND a.id = m.id "+
                " AND a.id = e.id "+
                " AND a.cuzid = $cuzid "+
                " ORDER BY a.id ASC"
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        // loop through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val quranModelData = QuranModel(
                    0,
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getInt(3),
                    cursor.getInt(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10)
                )

                quranModelDatas.add(quranModelData)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return quranModelDatas
    }

    /*
     * sayfı listesi bulmak için
     */
    fun getPageList(tableLatin: String, tableMeal: String?, pageid: Int, audioTable: String): List<QuranModel> {
        // Works like getCuzList but tests the Quran PageID against pageid instead of CuzID; a page
        // number found in no row gives an empty list.
        val quranModelDatas: MutableList<QuranModel> = ArrayList()
        val selectQuery = "SELECT a.ID,"+
                "a.DatabaseID,"+
                "a.CuzID,"+
                "a.PageID,"+
                "a.SuraID,"+
                "a.VerseID,"+
                "e.AudioFile,"+
                "e.AudioUrl,"+
                "a.AyahText AS 'ArapText',"+
                "t.AyahText AS 'LatinText',"+
                "m.AyahText AS 'MealText' "+
                " FROM Quran a, $tableLatin t, $tableMeal m, $audioTable e "+
                " WHERE a.suraId = t.suraid "+
                " AND a.suraId = m.suraId "+
                " AND a.id = t.id "+
                " AND a.id = m.id "+
                " AND a.id = e.id "+
                " AND a.pageid = $pageid "+
                " ORDER BY a.id ASC"
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        // loop through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val quranModelData = QuranModel(
                    0,
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getInt(3),
                    cursor.getInt(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10)
                )

                quranModelDatas.add(quranModelData)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return quranModelDatas
    }


}
