package app.prirenix

/**
 * Holds a track's details together with the video and effect lists used for it.
 */
data class PrireNixTheme(
    val trackId: String,
    val trackStart: Long,
    val trackEnd: Long,
    val trackDuration: Long,
    val trackName: String,
    val trackArtist: String,
    val trackUrl: String,
    val trackImg: String,
    val videos: ArrayList<VideoData>,
    val effects: ArrayList<EffectData>
)
