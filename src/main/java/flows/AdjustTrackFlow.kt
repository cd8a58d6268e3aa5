package flows

import adjust.AdjustTrack
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ui.prirenix.AdjustTrackState
import ui.prirenix.PrireNixViewModel

/**
 * The AI clipping screen's view of the track being adjusted (kind 1): each [AdjustTrack] of
 * [source] with its start and its length as the screen's duration text, null while none is adjusted.
 */
internal class AdjustTrackFlow(
    @JvmField val kind: Int,
    private val source: Flow<AdjustTrack?>,
    private val viewModel: PrireNixViewModel
) : Flow<AdjustTrackState?> {
    override suspend fun collect(collector: FlowCollector<AdjustTrackState?>) {
        val formatter = viewModel.timelineDurationFormatter
        source.collect { track ->
            collector.emit(track?.let {
                AdjustTrackState(it, formatter.format(it.startPosition, Locale.getDefault()), formatter.format(it.audioDurationMs, Locale.getDefault()))
            })
        }
    }
}
