package app.garnerex

import audio.track.AudioContentCategory

/**
 * Delegates to loadTrackPage and returns its result unchanged.
 */
internal suspend fun GarneRexV2ViewModel.saveTrack(
    track: AudioContentCategory,
    coverUrl: String?,
    soundId: Int
) = browserManager.loadTrackPage(track, coverUrl, soundId)
