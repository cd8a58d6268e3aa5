/*
 * Progress state for loading more tracks, with an optional category.
 */
package app.garnerex

import app.audio.browser.LoadingStatus
import audio.track.TrackCategory

data class LoadMoreTracks(val category: TrackCategory?, val status: LoadingStatus) : ProgressStateBase()
