/*
 * Record of one source range: its title, type text, duration, start and end.
 */
package app.parcel

data class VideoInfoRange(
    val title: String?,
    val type: String,
    val duration: Long,
    val startMs: Int,
    val endMs: Int
)
