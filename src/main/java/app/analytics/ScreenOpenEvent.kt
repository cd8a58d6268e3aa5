/*
 * Packages a screen-open event: a() yields the constant "screen_open", and build() maps "screen"
 * to the name and "ltr" to the isLTR flag.
 */
package app.analytics

import com.google.android.gms.internal.measurement.z1_2

data class ScreenOpenEvent(val name: String, val isLTR: Boolean) : z1_2() {

    override fun a(): String {
        return "screen_open"
    }

    override fun build(): Map<String, Any> {
        return mapOf(
            "screen" to name,
            "ltr" to isLTR
        )
    }

    override fun toString(): String {
        return "ScreenOpen(name=$name, isLTR=$isLTR)"
    }
}
