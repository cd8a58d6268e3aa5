package app.util4

import java.util.TimeZone
import java.util.concurrent.TimeUnit

object TimeConstants {
    /** The length of a day. */
    val dayLengthMs: Long = TimeUnit.DAYS.toMillis(1)

    /** The offset of the device's time zone from UTC now, so that days split at local midnight. */
    val utcOffsetMs: Long get() = TimeZone.getDefault().getOffset(System.currentTimeMillis()).toLong()
}
