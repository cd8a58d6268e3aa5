package app.audio.browser

import audio.track.DurationTrackData
import com.bumptech.glide.e_2

/**
 * Browser screen snapshot; selectedTrack, downloadedTrack and lastChosenItem may each be null.
 */
data class GarneRexState(val loadingStatus: LoadingStatus,
                             val contentData: e_2,
                             val searchQuery: String,
                             val selectedTrack: DurationTrackData?,
                             val downloadedTrack: DurationTrackData?,
                             val lastChosenItem: BrowserItem?)
