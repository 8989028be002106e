/*
 * Stores dhikr records in one SQLite table whose schema is built from the companion's column
 * constants. Callers write through addDhikr, which either overwrites the rows matched by name or
 * inserts a new row, and remove rows by name with deleteDhikr. Reads return lists of Dhikr filled
 * from cursor columns 0 to 8 by position. Each read or write method opens a database handle and
 * closes it before returning, and any version change drops the table and recreates it empty.
 */
package de.zalvenia.kerim.islamapp.helper

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import de.zalvenia.kerim.islamapp.model.Dhikr

class DbHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    /**
     * SQLiteOpenHelper calls this only when the database file is first created; IF NOT EXISTS also
     * lets onUpgrade call it again without error.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE_DHIKR)
    }


    /**
     * @param update if True then just update otherwise Insert
     */
    fun addDhikr(
        update: Boolean,
        id: Int,
        name: String,
        imame: Int,
        adet: Int,
        okunusu: String,
        arapca: Int,
        time: String,
        tur: Int,
        sayac: Int,
    ) {
        // In update mode the id argument is never written: every row whose name equals the given
        // name is overwritten, and if none matches nothing is stored. The name is SQL-escaped
        // before it goes into the WHERE text, so it's becomes 'it''s'.
        if (update) {
            updateCity(Dhikr(id, name, imame, adet, okunusu, arapca, time, tur, sayac),
                "$KEY_NAME=" + DatabaseUtils.sqlEscapeString(name))
        }
        else {
            // Insert mode: insertCity leaves id out of the values, so SQLite assigns the next
            // autoincrement id.
            insertCity(Dhikr(id, name, imame, adet, okunusu, arapca, time, tur, sayac))
        }
    }

    fun deleteDhikr(rowId: String) {
        val rikr = this.writableDatabase
        // rowId is compared with the name column, not id, so every row sharing that name is
        // deleted.
        rikr.delete(TABLE, "$KEY_NAME=?", arrayOf(rowId))
        rikr.close()
    }

    /**
     * Any version change drops the table with all saved entries, and onCreate then rebuilds it
     * empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldV: Int, newV: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /**
     * Edit Dhikr
     */
    private fun updateCity(dest: Dhikr, column: String) {
        // column is passed as a raw WHERE clause with no bound arguments, so the caller must
        // supply an already-escaped condition, as addDhikr does.
        val csh = this.writableDatabase
        val values = ContentValues()
        // All eight columns except id are overwritten; they are declared TEXT, so integer fields
        // are stored as text and converted back by getInt on read.
        values.put(KEY_NAME, dest.name)
        values.put(KEY_IMAME, dest.imame)
        values.put(KEY_ADET, dest.adet)
        values.put(KEY_OKUNUSU, dest.okunus)
        values.put(KEY_ARAPCA, dest.arapca)
        values.put(KEY_TIME, dest.time)
        values.put(KEY_TUR, dest.tur)
        values.put(KEY_SAYI, dest.sayac)

        csh.update(TABLE, values, column, null)
        csh.close()
    }

    /**
     * Insert new Dhikr
     */
    private fun insertCity(dest: Dhikr) {
        val csh = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_NAME, dest.name)
        values.put(KEY_IMAME, dest.imame)
        values.put(KEY_ADET, dest.adet)
        values.put(KEY_OKUNUSU, dest.okunus)
        values.put(KEY_ARAPCA, dest.arapca)
        values.put(KEY_TIME, dest.time)
        values.put(KEY_TUR, dest.tur)
        values.put(KEY_SAYI, dest.sayac)
        // insert returns the new row id, or -1 on failure; the result is not checked here.
        csh.insert(TABLE, null, values)
        csh.close()
    }

    /**
     * READ Dhikr
     */
    fun getALL(table: String): List<Dhikr> {
        val cityList: MutableList<Dhikr> = ArrayList()
        // The table name is inserted directly into the SQL text, so it must be a real table name
        // such as the one this helper creates.
        val selectQuery = "SELECT  * FROM $table"
        val csh = this.readableDatabase
        val cursor = csh.rawQuery(selectQuery, null)
        // An empty table makes moveToFirst false, and the method returns an empty list. Otherwise
        // the indices follow the CREATE order, so index 7 is the round column read into tur.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val dest =
                    Dhikr(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6),
                        cursor.getInt(7),
                        cursor.getInt(8))
                cityList.add(dest)
            } while (cursor.moveToNext())
        }
        cursor!!.close()
        csh.close()
        return cityList
    }

    fun getSingle(table: String, label: String): List<Dhikr> {
        val cityList: MutableList<Dhikr> = ArrayList()
        // label is bound as a parameter, which gives an exact, case-sensitive match on name. The
        // result holds zero rows, or several if names repeat.
        val selectQuery = "SELECT  * FROM $table WHERE name = ?"
        val csh = this.readableDatabase
        val cursor = csh.rawQuery(selectQuery, arrayOf(label))
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val dest =
                    Dhikr(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6),
                        cursor.getInt(7),
                        cursor.getInt(8))
                cityList.add(dest)
            } while (cursor.moveToNext())
        }
        cursor!!.close()
        csh.close()
        return cityList
    }

    fun getDUPLICATE(label: String): List<Dhikr> {
        val cityList: MutableList<Dhikr> = ArrayList()
        // The query matches getSingle's but is fixed to this helper's table; a non-empty result
        // means that name already exists.
        val selectQuery = "SELECT * FROM $TABLE where name = ?"
        val csh = this.readableDatabase
        val cursor = csh.rawQuery(selectQuery, arrayOf(label))
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val dest =
                    Dhikr(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6),
                        cursor.getInt(7),
                        cursor.getInt(8))
                cityList.add(dest)
            } while (cursor.moveToNext())
        }
        cursor!!.close()
        csh.close()
        return cityList
    }

    companion object {
        /**
         * Raising this value runs onUpgrade, which deletes every stored entry.
         */
        private const val DATABASE_VERSION = 6

        // Database Name
        private const val DATABASE_NAME = "DHIKR"

        /**
         * Table Name
         */
        private const val TABLE = "Zikir"

        // Column names
        private const val KEY_ID = "id"
        private const val KEY_NAME = "name"
        private const val KEY_IMAME = "imame"
        private const val KEY_ADET = "adet"
        private const val KEY_OKUNUSU = "okunusu"
        private const val KEY_ARAPCA = "arapca"
        private const val KEY_TIME = "time"
        /**
         * The tur field is stored under the column name round.
         */
        private const val KEY_TUR = "round"
        private const val KEY_SAYI = "sayac"
        /**
         * Create Sql
         */
        private const val CREATE_TABLE_DHIKR =
            "CREATE TABLE IF NOT EXISTS Zikir ( $KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT, $KEY_NAME TEXT, $KEY_IMAME TEXT, $KEY_ADET TEXT, $KEY_OKUNUSU TEXT, $KEY_ARAPCA TEXT, $KEY_TIME TEXT, $KEY_TUR TEXT, $KEY_SAYI TEXT)"
    }
}
