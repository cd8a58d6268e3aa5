/*
 * Immutable screen snapshot combining a LoadingStatus, BrowserContent, the search text and three
 * nullable selections; being a data class, copy() replaces single fields.
 */
package app.audio.browser

import audio.track.DurationTrackData

data class GarneRexState(val loadingStatus: LoadingStatus,
                             val contentData: BrowserContent,
                             val searchQuery: String,
                             val selectedTrack: DurationTrackData?,
                             val downloadedTrack: DurationTrackData?,
                             val lastChosenItem: BrowserItem?)
