package prefs

import android.content.SharedPreferences

/** The string stored under [key], or [default] when there is none. */
fun SharedPreferences.getPreferenceValue(key: String, default: String): String =
    getString(key, default) ?: default

/** Stores [value] under [key]. */
fun SharedPreferences.putPreferenceValue(key: String, value: String) {
    edit().putString(key, value).apply()
}
