/*
 * Passes the query and page straight to browserManager.loadRange.
 */
package app.garnerex

import audio.track.LoadState

internal suspend fun GarneRexV2ViewModel.searchTracks(userQuery: String, page: Int): LoadState {
    return browserManager.loadRange(userQuery, page)
}
