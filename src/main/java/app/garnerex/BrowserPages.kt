package app.garnerex

import android.os.Parcel
import app.media3.TrackValidationResult

/*
 * The music browser V2's navigation actions that carry no data: the sheet queues them
 * (GarneRexV2ViewModel.postAction) and ActionObserver opens their pages.
 */

/** An action of the V2 browser with no data to parcel. */
abstract class BrowserPage : ParcelableBase() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}
}

/** A page that stands at the browser's root: the sheet shows its close cross there. */
abstract class RootPage : BrowserPage()

/** Load the browser's main page. */
object LoadMainAction : RootPage()

/** Open the search page. */
object ShowDialogAction : BrowserPage()

/** Open the playlists. */
object PlaylistAction : BrowserPage()

/** Open the artists. */
object ArtistAction : BrowserPage()

/** Open the whole track library. */
object LibraryAction : BrowserPage()

/** A track that can't be played (its validation status says why). */
class UnsupportedTrack(val status: TrackValidationResult?) : BrowserPage() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(status?.ordinal ?: -1)
    }
}

/** Show the browser's loading error. */
class ShowError : BrowserPage()
