package app.garnerex

import app.audio.browser.Category
import app.audio.browser.LoadingStatus
import audio.track.DurationTrackData
import audio.track.TrackCategory

/**
 * What one browser action did, as GarneRexActionHandler applies it to the top of the screen's
 * state stack.
 */
sealed class GarneRexResult {
    object OpenRoot : GarneRexResult()

    data class CategoryOpened(val item: Category, val replace: Boolean) : GarneRexResult()

    /** A null track clears the selection. */
    data class TrackSelected(val track: DurationTrackData?) : GarneRexResult()

    object Back : GarneRexResult()

    data class MoreLoaded(val category: TrackCategory?, val status: LoadingStatus) : GarneRexResult()

    data class QueryChanged(val query: String) : GarneRexResult()

    data class StatusChanged(val status: LoadingStatus) : GarneRexResult()

    data class DownloadStarted(val track: DurationTrackData) : GarneRexResult()

    data class DownloadFinished(val track: DurationTrackData) : GarneRexResult()

    /** The navigation action that is replayed. */
    data class Retrying(val action: Any) : GarneRexResult()
}
