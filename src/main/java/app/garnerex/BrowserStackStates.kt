package app.garnerex

import audio.track.DurationTrackData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/** The browser's screen states from its reducer, each one once: a state equal to the last is dropped. */
class StackStateFlow<T>(source: Flow<T>) : Flow<T> by source.distinctUntilChanged()

/** The shown list is ready: its tracks are marked by whether they are [selectedTrack]. */
data class OnListReadyState(val selectedTrack: DurationTrackData?) : GarneRexAction()

/** The player's track was let go: no track of the shown list is marked as playing. */
object ClearAudioBufferAction : GarneRexAction()

/** A loader gave [list] for the shown page. */
data class OnResultsReadyState(val list: List<DurationTrackData>) : GarneRexAction()
