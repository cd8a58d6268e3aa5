package app.garnerex

import audio.track.AudioContentCategory

/**
 * Delegates to loadTrackList and returns its result unchanged.
 */
internal suspend fun GarneRexV2ViewModel.saveTrack(
    track: AudioContentCategory,
    coverUrl: String?,
    soundId: Int
) = browserManager.loadTrackList(track, coverUrl ?: "", soundId)
