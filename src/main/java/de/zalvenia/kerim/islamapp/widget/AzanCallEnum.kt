/*
 * Gives each constant a fixed string key, read through key, for use wherever these keys are stored
 * or looked up.
 */
package de.zalvenia.kerim.islamapp.widget

/**
 * Enum class with the keys used for azan calls
 *
 */
enum class AzanCallEnum(val key: String) {
    SABAH_E("sabah_e"),
    OGLE_E("ogle_e"),
    IKINDI_E("ikindi_e"),
    AKSAM_E("aksam_e"),
    YATSI_E("yatsi_e"),
    SAHUR_E("sahur_e"),
    TEHECCUD_E("teheccud_e"),
    DUHAISRAK_E("duhaisrak_e"),
    CUMA_E("cuma_e"),
    SU_E("su_e"),
    GU_E("gu_e"),
    OU_E("ou_e"),
    IU_E("iu_e"),
    AU_E("au_e"),
    YU_E("yu_e"),
    /**
     * Unlike the lowercase keys above, these two are upper-case.
     */
    CUMA_NOTIFICATION("CUMA_NOTIFICATED"),
    HOLIDAY_NOTIFICATION("HOLIDAY_NOTIFICATED")
}
