package app.media3

import java.util.Locale

/**
 * Formats a duration in milliseconds as text for the given locale.
 */
interface DurationFormatter {
    fun format(timeMs: Long, locale: Locale): String
}
