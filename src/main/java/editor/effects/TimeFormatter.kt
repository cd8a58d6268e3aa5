/*
 * Formats a millisecond duration as clock text, with the style picked by the pattern number given
 * at construction. Patterns 0 and 5 round to whole seconds, 1 and 3 truncate, and 2 and 4 round to
 * tenths and carry any overflow upward. Any other number prints total seconds and a tenth with an
 * s suffix. Every branch that shows hours wraps them at 24. Only patterns 0, 1 and 5 use the
 * passed locale; the rest format with the default locale.
 */
package editor.effects

import app.media3.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import app.math.MathUtils

class TimeFormatter(val pattern: Int) : DurationFormatter {

    override fun format(
        timeMs: Long, locale: Locale
    ) : String {
        // Milliseconds per second as a float, so the division keeps the fraction.
        val microsecondInSeconds = 1000.0f
        // Also serves as the number of minutes per hour below.
        val secondsInMinute = 60
        // A rounded tenth equal to this value means a full second to carry.
        val decisecondsInSecond = 10

        return when(pattern){
            // Example: 59 600 ms rounds to 60 s, giving totalMinutes 1 and seconds of ceil(59.6) =
            // 60, which wraps to 0, so the text is 01:00.
            0 -> {
                // Hours and minutes come from the rounded seconds, so a rounded-up second carries
                // into them.
                val totalMinutes = (timeMs + 500L) / 1000 / secondsInMinute
                val minutesPartInHour = totalMinutes % secondsInMinute
                val hoursPartInDay = totalMinutes / secondsInMinute % 24

                // Under half a second the fraction is dropped, otherwise it is rounded up
                val hasMs = (timeMs % 1000L) < 500L

                // The % 60 after conversion wraps a ceiling of 60 back to 0, which lines up with
                // the minute already carried by the rounded total.
                val secondsPartInMinute = if (hasMs) {
                    timeMs / microsecondInSeconds % 60f
                } else {
                    ceil(timeMs / microsecondInSeconds % 60f)
                }.toLong() % secondsInMinute
                // With hours, the hour is unpadded; without them, minutes are padded to two
                // digits.
                if (hoursPartInDay != 0L) {
                    String.format(
                        locale,
                        "%d:%02d:%02d",
                        hoursPartInDay,
                        minutesPartInHour,
                        secondsPartInMinute
                    )
                } else {
                    String.format(
                        locale, "%02d:%02d", minutesPartInHour, secondsPartInMinute
                    )
                }


            }
            // Every unit is truncated, so 1 999 ms shows as 00:01, and unlike pattern 0 the hour
            // is padded to two digits.
            1 -> {
                val timeUnit = TimeUnit.MILLISECONDS
                val hours = timeUnit.toHours(timeMs) % 24
                val minutes = timeUnit.toMinutes(timeMs) % secondsInMinute
                val seconds = timeUnit.toSeconds(timeMs) % secondsInMinute

                if (hours != 0L) {
                    String.format(locale, "%02d:%02d:%02d", hours, minutes, seconds)
                } else {
                    String.format(locale, "%02d:%02d", minutes, seconds)
                }
            }
            2 -> {
                // Deciseconds are rounded; an overflow carries into seconds, minutes and hours
                var deciseconds =
                    MathUtils.roundToLong((timeMs % 1000 / 100.0f))
                // Example: at 59 960 ms the tenth rounds to 10, so it becomes 0 and one second
                // carries.
                var secondsCarry = 0L
                if (deciseconds == decisecondsInSecond.toLong()) {
                    deciseconds = 0L
                    secondsCarry = 1L
                }

                val timeUnit = TimeUnit.MILLISECONDS
                var seconds = timeUnit.toSeconds(timeMs) % secondsInMinute + secondsCarry
                var minutesCarry = 0L
                // Seconds plus the carry can reach 60; wrapping them passes one minute on.
                if (seconds >= secondsInMinute) {
                    seconds %= secondsInMinute
                    minutesCarry = 1L
                }

                var minutes = timeUnit.toMinutes(timeMs) % secondsInMinute + minutesCarry
                var hoursCarry = 0L

                // Minutes can reach at most 60 here, so an equality check is enough to catch the
                // overflow.
                if (minutes == secondsInMinute.toLong()) {
                    minutes %= secondsInMinute
                    hoursCarry = 1L
                }

                // Hours take the carry before wrapping at 24, so 86 399 960 ms becomes 0 hours and
                // uses the short form.
                val hours = (timeUnit.toHours(timeMs) + hoursCarry) % 24
                // Without hours the tenth is left out, so 59 960 ms prints 1:00; with hours the
                // tenth follows a dot.
                return if (hours != 0L) {
                    String.format("%d:%02d:%02d.%d", hours, minutes, seconds, deciseconds)
                } else {
                    String.format("%d:%02d", minutes, seconds)
                }
            }
            // Truncates to tenths without rounding, so 1 990 ms prints 0:01.9; the tenth shows
            // with or without hours.
            3 -> {
                val timeUnit = TimeUnit.MILLISECONDS
                val hours = timeUnit.toHours(timeMs) % 24
                val minutes = timeUnit.toMinutes(timeMs) % secondsInMinute
                val seconds = timeUnit.toSeconds(timeMs) % secondsInMinute
                val deciseconds = timeMs % 1000 / 100

                if (hours != 0L) {
                    String.format("%d:%02d:%02d.%d", hours, minutes, seconds, deciseconds)
                } else {
                    String.format("%d:%02d.%d", minutes, seconds, deciseconds)
                }
            }
            // Rounding and carries as in pattern 2, but the short form keeps the tenth: 59 960 ms
            // prints 1:00.0.
            4 -> {
                // Deciseconds are rounded; an overflow carries into seconds, minutes and hours
                var deciseconds =
                    MathUtils.roundToLong((timeMs % 1000 / 100.0f))
                var secondsCarry = 0L
                if (deciseconds == decisecondsInSecond.toLong()) {
                    deciseconds = 0L
                    secondsCarry = 1L
                }

                val timeUnit = TimeUnit.MILLISECONDS
                var seconds = timeUnit.toSeconds(timeMs) % secondsInMinute + secondsCarry
                var minutesCarry = 0L

                if (seconds >= secondsInMinute) {
                    seconds %= secondsInMinute
                    minutesCarry = 1L
                }

                var minutes = timeUnit.toMinutes(timeMs) % secondsInMinute + minutesCarry
                var hoursCarry = 0L

                if (minutes == secondsInMinute.toLong()) {
                    minutes %= secondsInMinute
                    hoursCarry = 1L
                }

                val hours = (timeUnit.toHours(timeMs) + hoursCarry) % 24
                return if (hours != 0L) {
                    String.format("%d:%02d:%02d.%d", hours, minutes, seconds, deciseconds)
                } else {
                    String.format("%d:%02d.%d", minutes, seconds, deciseconds)
                }
            }
            // Rounding as in pattern 0, but minutes without hours are not padded: 59 600 ms prints
            // 1:00.
            5 -> {
                val totalMinutes = (timeMs + 500L) / 1000 / secondsInMinute
                val minutesPartInHour = totalMinutes % secondsInMinute
                val hoursPartInDay = totalMinutes / secondsInMinute % 24

                // Under half a second the fraction is dropped, otherwise it is rounded up
                val hasMs = (timeMs % 1000L) < 500L

                val secondsPartInMinute = if (hasMs) {
                    timeMs / microsecondInSeconds % 60f
                } else {
                    ceil(timeMs / microsecondInSeconds % 60f)
                }.toLong() % secondsInMinute
                if (hoursPartInDay != 0L) {
                    String.format(locale, "%d:%02d:%02d", hoursPartInDay, minutesPartInHour, secondsPartInMinute)
                } else {
                    String.format(locale, "%d:%02d", minutesPartInHour, secondsPartInMinute)
                }
            }
            else -> {
                // Prints whole seconds with no minutes: 61 960 ms rounds the tenth to 10, carries
                // it and gives 62.0s.
                var deciseconds =
                    MathUtils.roundToLong((timeMs % 1000 / 100.0f))
                var seconds = 0L
                if (deciseconds == decisecondsInSecond.toLong()) {
                    deciseconds = 0L
                    seconds = 1L
                }

                return "%d.%ds".format(
                    TimeUnit.MILLISECONDS.toSeconds(timeMs) + seconds,
                    deciseconds
                )
            }
        }
    }


}
