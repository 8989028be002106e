/*
 * Builds and reads an SQLite table of text rows seeded from a bundled tab-separated CSV asset.
 * onCreate creates the table and fills it from the asset, while onUpgrade and onDowngrade drop the
 * table and rebuild it, so any version change reloads the asset content. The two getHadith
 * overloads open the readable database, collect the TXT column of matching rows and close the
 * database before returning.
 */
package de.zalvenia.kerim.islamapp.widget

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * DBHelper Class für SQLite Handling
 *
 */
class Database(private val context: Context): SQLiteOpenHelper(context,DATABASE_NAME, null,
    DATABASE_VERSION
) {
    override fun onCreate(db: SQLiteDatabase) {
        val create = "CREATE TABLE $TABLE_NAME ( $KEY_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, $KEY_DATABASE_ID INTEGER NOT NULL, $KEY_TXT TEXT NOT NULL )"

        db.execSQL(create)

        val inputStream = context.resources.assets.open("databases/Hadith.csv")
        // The first line of the CSV is the header and is skipped
        BufferedReader(InputStreamReader(inputStream)).readLines().forEachIndexed { index, line ->
            if (index != 0) {
                // Each data line needs at least three tab-separated fields, or split[2] throws
                // IndexOutOfBoundsException; extra fields are ignored.
                val split = line.split("\t")

                val values = ContentValues()
                // The first CSV field is stored as the explicit ID, so getHadith(position) finds
                // rows by that value rather than by insertion order.
                values.put(KEY_ID, split[0])
                values.put(KEY_DATABASE_ID, split[1])
                values.put(KEY_TXT, split[2])
                db.insert(TABLE_NAME, null, values)
            }
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE $TABLE_NAME")
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    fun getHadith(position: Int): ArrayList<String> {
        val hadithList = ArrayList<String>()

        // Since ID is the primary key, at most one row matches, and an unknown position yields an
        // empty list.
        val selectQuery = "SELECT $KEY_TXT FROM $TABLE_NAME WHERE $KEY_ID = $position"

        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, null)

        if (cursor != null && cursor.moveToFirst()) {
            do {
                hadithList.add(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TXT)))
            } while (cursor.moveToNext())
        }
        cursor.close()
        // Closing the database here means each call reopens it through readableDatabase.
        db.close()
        return hadithList
    }

    fun getHadith(): ArrayList<String> {
        val hadithList = ArrayList<String>()

        val selectQuery = "SELECT $KEY_TXT FROM $TABLE_NAME"

        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, null)

        if (cursor != null && cursor.moveToFirst()) {
            do {
                hadithList.add(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TXT)))
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return hadithList
    }


    companion object {

        private const val DATABASE_VERSION = 12

        private const val DATABASE_NAME = "ezan_hadis"

        private const val TABLE_NAME = "hadis"

        private const val KEY_ID = "ID"

        private const val KEY_DATABASE_ID = "DatabaseID"

        private const val KEY_TXT = "TXT"
    }
}
