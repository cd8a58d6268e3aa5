/*
 * Holds a track generation task's id, status and track URL.
 */
package app.fenriro.mubert

data class GenerateTrackTask(
    val id: String,
    val status: TrackStatus,
    val url: String
)
