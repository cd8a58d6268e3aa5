package app.prirenix

/**
 * Keeps only the track id, its range, and the video and effect lists.
 */
data class PrireNixTrackTheme(
    val trackId: String,
    val trackStart: Long,
    val trackEnd: Long,
    val videos: ArrayList<VideoData>,
    val effects: ArrayList<EffectData>
)
