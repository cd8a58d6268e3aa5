package app.license

import java.util.Date

/**
 * The period in which a license token is valid: from the start of [startDate] to the start of
 * [endDate].
 */
data class TimeBombInfo(val startDate: Date, val endDate: Date)
