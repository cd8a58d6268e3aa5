package app.time

import java.util.Locale

/** Durations for the export's logs. */
object TimeFormat {
    /** [nanos] as milliseconds with three decimals, e.g. 1_234_567 ns gives "1.235". */
    fun formatDuration(nanos: Long): String = String.format(Locale.US, "%.3f", nanos / 1_000_000.0)
}
