/*
 * Returns browserManager.loadArtists for the page, passing a fixed 8.
 */
package app.garnerex

import audio.track.LoadState

internal suspend fun GarneRexV2ViewModel.loadTrendingTracks(page: Int): LoadState {
    return browserManager.loadArtists(page, 8)
}
