/*
 * Stores the app's chosen cities and their daily prayer times in a local SQLite database with two
 * tables, city and times, and maps rows to and from City and Times objects. Callers write a City
 * with createCity and later read it back by the row id that insert returns. Times rows carry a
 * city_id value, and every times query and delete filters on that column. Lookups that find no row
 * return a placeholder object holding -1 ids and empty strings instead of null, so callers must
 * check for -1.
 */
package de.zalvenia.kerim.islamapp.helper

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import de.zalvenia.kerim.islamapp.model.City
import de.zalvenia.kerim.islamapp.model.Times

/**
 * Each method opens its database through the SQLiteOpenHelper getters, which create the schema on
 * first use through onCreate.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Runs only when the database file does not exist yet; both tables are created from the
     * statements in the companion object.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE_CITY)
        db.execSQL(CREATE_TABLE_TIMES)
    }

    /**
     * Any version change discards every stored city and prayer time, because both tables are
     * dropped before being rebuilt empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY)
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIMES)

        onCreate(db)
    }

    /**
     * Returns the new row id that SQLite assigns to the autoincrement id column, or -1 if the
     * insert fails; city.id is not written, so the caller should keep the returned value.
     */
    fun createCity(city: City): Long {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_STATE, city.stateName)
        values.put(KEY_CITY, city.cityName)
        values.put(KEY_DISTRICT, city.districtName)
        values.put(KEY_STATE_ID, city.stateID)
        values.put(KEY_CITY_IDS, city.cityID)
        values.put(KEY_DISTRICT_ID, city.districtID)
        values.put(KEY_DEVIATE, city.deviate)
        values.put(KEY_LAST_UPDATE, city.lastUpdate)
        return db.insert(TABLE_CITY, null, values)
    }

    /**
     * Reads one city by its primary key; the id is built straight into the SQL text instead of
     * being bound as an argument.
     */
    fun getCity(city_id: Long): City {
        val db = this.readableDatabase
        val selectQuery = "SELECT  * FROM $TABLE_CITY WHERE $KEY_ID = $city_id"
        val c = db.rawQuery(selectQuery, null)
        if (c != null) {
            // With no matching row, a City with every id and deviate set to -1 and all names empty
            // is returned instead of throwing.
            if (c.count == 0) {
                c.close()
                return City(-1, "", "", "", -1, -1, -1, -1, "")
            } else {
                c.moveToFirst()
            }
        }
        // The constructor arguments follow the order id, state, city, district, state id, city id,
        // district id, deviate, last update; changing the City model requires changing this call
        // and the one in getAllCities.
        val city = City(
            c.getLong(c.getColumnIndexOrThrow(KEY_ID)),
            c.getString(c.getColumnIndexOrThrow(KEY_STATE)),
            c.getString(c.getColumnIndexOrThrow(KEY_CITY)),
            c.getString(c.getColumnIndexOrThrow(KEY_DISTRICT)),
            c.getInt(c.getColumnIndexOrThrow(KEY_STATE_ID)),
            c.getInt(c.getColumnIndexOrThrow(KEY_CITY_ID)),
            c.getInt(c.getColumnIndexOrThrow(KEY_DISTRICT_ID)),
            c.getInt(c.getColumnIndexOrThrow(KEY_DEVIATE)),
            c.getString(c.getColumnIndexOrThrow(KEY_LAST_UPDATE))

        )
        c.close()
        return city
    }

    /**
     * Returns every city row in the order SQLite yields it, or an empty list when the table is
     * empty, because moveToFirst then fails and the loop is skipped.
     */
    fun getAllCities(): ArrayList<City> {
        val cities = ArrayList<City>()
        val selectQuery = "SELECT  * FROM " + TABLE_CITY

        val db = this.readableDatabase
        val c = db.rawQuery(selectQuery, null)

        if (c.moveToFirst()) {
            do {
                val cx = City(
                    c.getLong(c.getColumnIndexOrThrow(KEY_ID)),
                    c.getString(c.getColumnIndexOrThrow(KEY_STATE)),
                    c.getString(c.getColumnIndexOrThrow(KEY_CITY)),
                    c.getString(c.getColumnIndexOrThrow(KEY_DISTRICT)),
                    c.getInt(c.getColumnIndexOrThrow(KEY_STATE_ID)),
                    c.getInt(c.getColumnIndexOrThrow(KEY_CITY_ID)),
                    c.getInt(c.getColumnIndexOrThrow(KEY_DISTRICT_ID)),
                    c.getInt(c.getColumnIndexOrThrow(KEY_DEVIATE)),
                    c.getString(c.getColumnIndexOrThrow(KEY_LAST_UPDATE))
                )
                cities.add(cx)
            } while (c.moveToNext())
        }
        c.close()
        return cities
    }

    /**
     * Loads all city rows and reports the cursor's row count; an empty table leaves count at 0
     * because moveToFirst returns false.
     */
    fun getCityCount(): Int {
        val countQuery = "SELECT  * FROM $TABLE_CITY"
        val db = this.readableDatabase
        val c = db.rawQuery(countQuery, null)
        var count=0
        if (c != null && c.moveToFirst())
          count =c.count

        c.close()

        return count

    }

    /**
     * Rewrites every column except id for the row whose id equals city.id and returns the number
     * of rows changed, which is 0 when that id does not exist.
     */
    fun updateCity(city: City): Int {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_STATE, city.stateName)
        values.put(KEY_CITY, city.cityName)
        values.put(KEY_DISTRICT, city.districtName)
        values.put(KEY_STATE_ID, city.stateID)
        values.put(KEY_CITY_IDS, city.cityID)
        values.put(KEY_DISTRICT_ID, city.districtID)
        values.put(KEY_DEVIATE, city.deviate)
        values.put(KEY_LAST_UPDATE, city.lastUpdate)
        return db.update(TABLE_CITY, values, KEY_ID + " = ?",
            arrayOf(city.id.toString()))
    }

    /**
     * Deletes only the city row; times rows that carry this city's id stay in place unless
     * deleteTimesById is also called.
     */
    fun deleteCity(city_id: Long) {
        val db = this.writableDatabase
        db.delete(
            TABLE_CITY, KEY_ID + " = ?",
            arrayOf(city_id.toString())
        )

    }

    /**
     * Returns the new times row id, or -1 on failure; the Times id field is ignored because the id
     * column is autoincrement.
     */
    fun createTimes(times: Times): Long {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_CITY_ID, times.cityId)
        values.put(KEY_PRAYERS_DATE, times.prayDates)
        values.put(KEY_FAJR, times.fajr)
        values.put(KEY_SUNRISE, times.sunrise)
        values.put(KEY_DHUHR, times.dhuhr)
        values.put(KEY_ASR, times.asr)
        values.put(KEY_MAGHRIB, times.maghrib)
        values.put(KEY_ISHA, times.isha)
        values.put(KEY_QIBLA, times.qiblaTime)
        return db.insert(TABLE_TIMES, null, values)

    }

    /**
     * Collects every prayer time row whose city_id matches, in the order SQLite returns them; an
     * empty list means no data for that city.
     */
    fun getAllTimesByID(city_id: Long): List<Times> {
        val times = ArrayList<Times>()
        val selectQuery = "SELECT  * FROM $TABLE_TIMES WHERE $KEY_CITY_IDS= $city_id"

        val db = this.readableDatabase
        val c = db.rawQuery(selectQuery, null)

        if (c.moveToFirst()) {
            do {
                val t = Times(
                    c.getInt(c.getColumnIndexOrThrow(KEY_ID)),
                    c.getInt(c.getColumnIndexOrThrow(KEY_CITY_IDS)).toLong(),
                    c.getString(c.getColumnIndexOrThrow(KEY_PRAYERS_DATE)),
                    c.getString(c.getColumnIndexOrThrow(KEY_FAJR)),
                    c.getString(c.getColumnIndexOrThrow(KEY_SUNRISE)),
                    c.getString(c.getColumnIndexOrThrow(KEY_DHUHR)),
                    c.getString(c.getColumnIndexOrThrow(KEY_ASR)),
                    c.getString(c.getColumnIndexOrThrow(KEY_MAGHRIB)),
                    c.getString(c.getColumnIndexOrThrow(KEY_ISHA)),
                    c.getString(c.getColumnIndexOrThrow(KEY_QIBLA))
                )
                times.add(t)
            } while (c.moveToNext())
        }
        c.close()
        return times
    }

    /**
     * The date is bound as a LIKE pattern, so a plain date string matches in the way SQLite's LIKE
     * does (case-insensitive for ASCII), while a pattern containing % or _ can match several rows,
     * of which only the first is returned.
     */
    fun getTimesByDateAndCityId(city_id: Long, date: String): Times {
        val db = this.readableDatabase
        val selectQuery = "SELECT  * FROM $TABLE_TIMES WHERE $KEY_PRAYERS_DATE LIKE ? AND $KEY_CITY_IDS = $city_id"
        val c = db.rawQuery(selectQuery, arrayOf(date))
        if (c != null) {
            // No match gives a Times with id and city id -1 and every text field empty.
            if (c.count == 0) {
                c.close()
                return Times(-1, -1, "", "", "", "", "", "", "", "")
            } else {
                c.moveToFirst()
            }
        }
        val t = Times(
            c.getInt(c.getColumnIndexOrThrow(KEY_ID)),
            c.getInt(c.getColumnIndexOrThrow(KEY_CITY_ID)).toLong(),
            c.getString(c.getColumnIndexOrThrow(KEY_PRAYERS_DATE)),
            c.getString(c.getColumnIndexOrThrow(KEY_FAJR)),
            c.getString(c.getColumnIndexOrThrow(KEY_SUNRISE)),
            c.getString(c.getColumnIndexOrThrow(KEY_DHUHR)),
            c.getString(c.getColumnIndexOrThrow(KEY_ASR)),
            c.getString(c.getColumnIndexOrThrow(KEY_MAGHRIB)),
            c.getString(c.getColumnIndexOrThrow(KEY_ISHA)),
            c.getString(c.getColumnIndexOrThrow(KEY_QIBLA))
        )
        c.close()
        return t
    }

    /**
     * Takes the final row of an unsorted query for this city; without ORDER BY, "last" depends on
     * the row order SQLite returns.
     */
    fun getLastTimeDataByCityId(city_id: Long): Times {
        val db = this.readableDatabase
        val selectQuery = "SELECT  * FROM $TABLE_TIMES WHERE $KEY_CITY_IDS= $city_id"
        val c = db.rawQuery(selectQuery, null)
        if (c.count == 0) {
            c.close()
            return Times(-1, -1, "", "", "", "", "", "", "", "")
        } else {
            c.moveToLast()
        }

        val t = Times(
            c.getInt(c.getColumnIndexOrThrow(KEY_ID)),
            c.getInt(c.getColumnIndexOrThrow(KEY_CITY_ID)).toLong(),
            c.getString(c.getColumnIndexOrThrow(KEY_PRAYERS_DATE)),
            c.getString(c.getColumnIndexOrThrow(KEY_FAJR)),
            c.getString(c.getColumnIndexOrThrow(KEY_SUNRISE)),
            c.getString(c.getColumnIndexOrThrow(KEY_DHUHR)),
            c.getString(c.getColumnIndexOrThrow(KEY_ASR)),
            c.getString(c.getColumnIndexOrThrow(KEY_MAGHRIB)),
            c.getString(c.getColumnIndexOrThrow(KEY_ISHA)),
            c.getString(c.getColumnIndexOrThrow(KEY_QIBLA))
        )
        c.close()
        return t
    }

    /**
     * Deletes every times row for the given city_id, not a single row by its own id.
     */
    fun deleteTimesById(city_id: Long) {
        val db = this.writableDatabase
        db.delete(
            TABLE_TIMES, KEY_CITY_IDS + " = ?",
            arrayOf(city_id.toString())
        )

    }

    companion object {

        /**
         * Both tables use the column name stored in KEY_ID as their autoincrement primary key.
         */
        private const val TABLE_CITY = "city"//City table

        private const val KEY_ID = "id"
        private const val KEY_STATE_ID = "state_id"
        /**
         * KEY_CITY_ID and KEY_CITY_IDS hold the same column name and are used interchangeably
         * across both tables.
         */
        private const val KEY_CITY_ID = "city_id"
        private const val KEY_DISTRICT_ID = "district_id"


        private const val KEY_STATE = "state_name"
        private const val KEY_CITY = "city_name"
        private const val KEY_DISTRICT = "district_name"

        private const val KEY_DEVIATE = "deviate"
        private const val KEY_LAST_UPDATE = "last_update"

        // Database Information
        private const val DATABASE_NAME = "prayerManager"

        // database version
        private const val DATABASE_VERSION = 1
        /**
         * Holds one row per city and date, with each prayer time and the qibla value stored as
         * text.
         */
        private const val TABLE_TIMES = "times"//Prayer times table
        // Times Table - column names
        private const val KEY_PRAYERS_DATE = "pray_date"
        private const val KEY_FAJR = "fajr"
        private const val KEY_SUNRISE = "sunrise"
        private const val KEY_DHUHR = "dhuhr"
        private const val KEY_ASR = "asr"
        private const val KEY_MAGHRIB = "maghrib"
        private const val KEY_ISHA = "isha"
        private const val KEY_QIBLA = "qibla"
        private const val KEY_CITY_IDS = "city_id"
        /**
         * KEY_CITY_ID in this table links a times row to a city; no foreign key constraint is
         * declared, so nothing enforces that link.
         */
        private const val CREATE_TABLE_TIMES = "CREATE TABLE " + TABLE_TIMES + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_CITY_ID + " INTEGER," +
                KEY_PRAYERS_DATE + " TEXT," +
                KEY_FAJR + " TEXT," +
                KEY_SUNRISE + " TEXT," +
                KEY_DHUHR + " TEXT," +
                KEY_ASR + " TEXT," +
                KEY_MAGHRIB + " TEXT," +
                KEY_ISHA + " TEXT," +
                KEY_QIBLA + " TEXT)"

        /**
         * The city_id column here holds the externally supplied city id, separate from the row id
         * used by getCity, updateCity and deleteCity.
         */
        private const val CREATE_TABLE_CITY = "CREATE TABLE " + TABLE_CITY + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_STATE + " TEXT," +
                KEY_CITY + " TEXT," +
                KEY_DISTRICT + " TEXT," +
                KEY_STATE_ID + " INTEGER," +
                KEY_CITY_ID + " INTEGER," +
                KEY_DISTRICT_ID + " INTEGER," +
                KEY_DEVIATE + " INTEGER," +
                KEY_LAST_UPDATE + " TEXT" + ")"


    }
}
