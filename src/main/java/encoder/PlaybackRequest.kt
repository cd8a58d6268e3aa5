package encoder

/** How a picture-in-picture source plays while recording: [repeat] starts it over at its end. */
data class PlaybackRequest(val repeat: Boolean = true)
