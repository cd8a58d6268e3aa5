package audio.track

/**
 * Equality covers the source and both flags, so any change yields a distinct state.
 */
data class TrackState(
    val source: AudioSource,
    val isPlaying: Boolean,
    val isDownloading: Boolean,
) : ViewState()
