/*
 * Turns a millisecond duration into text from string resources, with the layout picked by the kind
 * given at construction. The locale argument is not used, so the wording comes only from the
 * context's resources.
 */
package app.editor2

import android.content.Context
import com.fenriro.sdk.veui.R
import app.media3.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * @param kind 0 - seconds with tenths, 1 - whole seconds, others - minutes and seconds
 */
class ResourceDurationFormatter(
    private val context: Context,
    private val kind: Int
) : DurationFormatter {

    override fun format(durationMs: Long, locale: Locale): String {
        return when (kind) {
            0 -> {
                val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs)
                // Tenths come from the leftover milliseconds, so 1450 ms gives 1 second and 4
                // tenths.
                val tenths = (durationMs % 1000) / 100
                context.getString(R.string.fenriro_video_time_short_format, seconds, tenths)
            }

            1 -> {
                val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs)
                context.getString(R.string.tv_header_progress_time, seconds)
            }

            else -> {
                val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs)
                val minutes = seconds / 60
                val seconds2 = seconds % 60

                val minutesString = context.getString(R.string.dbv_duration_minutes, minutes)
                val secondsString = context.getString(R.string.dbv_duration_seconds, seconds2)

                // Both parts appear only when each is nonzero: 125000 ms gives 2 minutes 5
                // seconds, 120000 ms gives only minutes, and 45000 ms or zero gives only seconds.
                if (minutes > 0 && seconds2 > 0) {
                    "$minutesString $secondsString"
                } else if (minutes != 0L) {
                    minutesString
                } else {
                    secondsString
                }
            }
        }
    }
}
