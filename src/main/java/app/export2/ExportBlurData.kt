/*
 * Holds one blur effect's export id, type, timeline span and coordinates.
 */
package app.export2

data class ExportBlurData(
    val id: String,
    val type: String,
    val startTime: Long,
    val endTime: Long,
    val params: CoordinateParams,
)
