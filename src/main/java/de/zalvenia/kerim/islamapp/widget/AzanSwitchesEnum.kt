package de.zalvenia.kerim.islamapp.widget

/**
 * Enum class are used as keys for switches sharedpreferences
 *
 * Do never delete a key from enum, only add new ones at the end, to not break the app with old users updates
 */
enum class AzanSwitchesEnum(val key: String) {
    /**
     * A key's text need not match its constant name. SWITCH_RAMAZAN uses "rmz_cb" and
     * SWITCH_SUPERAZAN uses "superezan", so read the key property rather than the name.
     */
    SWITCH_SABAH("sabah"),
    SWITCH_OGLE("ogle"),
    SWITCH_IKINDI("ikindi"),
    SWITCH_AKSAM("aksam"),
    SWITCH_YATSI("yatsi"),
    SWITCH_SABAH_U("sabah_u"),
    SWITCH_GUNES_U("gunes_u"),
    SWITCH_OGLE_U("ogle_u"),
    SWITCH_IKINDI_U("ikindi_u"),
    SWITCH_AKSAM_U("aksam_u"),
    SWITCH_YATSI_U("yatsi_u"),
    SWITCH_RAMAZAN("rmz_cb"),
    SWITCH_SELA("cuma_sela"),
    SWITCH_SUPERAZAN("superezan"),
    SWITCH_TEHECCUD("teheccud"),
    SWITCH_DUHAISRAK("duhaisrak"),
    SWITCH_NOTIFY_CUMA("notify_cuma"),
    SWITCH_NOTIFY_HOLIDAY("notify_holiday")
}
