package app.garnerex

import app.model.Track

/**
 * Progress state for the track whose download is starting. Being a data class, two states for
 * equal tracks compare equal.
 */
internal data class StartDownloadingTrack(
    val track: Track
) : ProgressStateBase()
