/*
 * Receives thumbnail results and forwards them to the trimmer view model, with kind choosing which
 * streams get them. Bitmap maps go to one of two flows. Metadata either refreshes the placeholder
 * and selection, or, for the edited range, re-applies its time window and posts the timeline
 * parameters built from it.
 */
package app.trimmer

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.util.Range
import base.PlayState
import app.gallery.host.OnceValue
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.q_2
import editor.effects.TrimmerParams
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Receives video thumbnail results for the trimmer. [kind] 0 forwards the placeholder thumbnails,
 * any other value forwards the thumbnails and timeline parameters of the edited range.
 */
class TrimmerThumbsCallback(val owner: VideoTrimmerViewModel, val kind: Int) : q_2 {

    /**
     * Kind 0 emits the whole map; any other kind keeps only the first entry's list, or an empty
     * list when the map is empty.
     */
    override fun b(data: Map<ParcelUuid, List<Bitmap?>>) {
        when (this.kind) {
            0 -> owner.audioLevelsStore.tryEmit(data)
            else -> {owner.videoLevelsStore.tryEmit(data.entries.firstOrNull()?.value ?: emptyList<Any?>())}
        }
    }

    /**
     * Failures are dropped without reaching any stream.
     */
    override fun a(e: Throwable) {
    }

    override fun c(result: ResultVideoThumbsMeta) {
        when (this.kind) {
            0 -> {
                val h = owner.selectionLiveData
                owner.placeholderLiveData.postValue(OnceValue(result))
                // Re-set the current value so that observers are notified again
                h.postValue(h.value)
            }
            else -> {
                val trimParams = owner.trimRule
                val trimRange = owner.trimRange
                // The window is capped at the maximum duration measured from its start. From 2000
                // ms to 20000 ms with a 15000 ms cap gives 2000..17000; with no edited range it is
                // 0..15000.
                val timeRange = if (trimRange != null) Range(trimRange.playFromMs, min(trimRange.playToMs, trimParams.maxVideoDurationMs + trimRange.playFromMs)) else Range(0L, trimParams.maxVideoDurationMs)
                val isSelectedRangeExists = owner.getRanges().indexOfFirst {TrackItem -> TrackItem.mediaId == owner.trimRange?.mediaId} > -1
                if (isSelectedRangeExists) {
                    // The third argument is true unless playback is in the PLAYING state.
                    owner.handleRangeChange(timeRange, timeRange.lower, !(owner.playStateLiveData.value == PlayState.PLAYING), false)
                }
                val totalThumbsCount = result.totalThumbsCount
                val itemDurationMicroSec = TimeUnit.MILLISECONDS.toMicros(trimParams.minItemDurationMs)
                val totalDurationMicroSec = result.totalDurationMicroSec
                val selectedRangeItem = owner.trimRange
                // Takes the smaller of the range duration and the cap, for example 9000 against
                // 15000 gives 9000; with no edited range it is 0.
                val maxTrimDurationMs = if (selectedRangeItem != null) min(selectedRangeItem.durationUs, trimParams.maxVideoDurationMs) else 0L
                val sourceVideoUri = owner.trimRange?.sourceUri ?: Uri.EMPTY
                val durationScreenScaleMicroSec = result.durationScreenScaleMicroSec
                // last() throws NoSuchElementException if there are no range metas.
                val lastThumbRemainderPart = result.videoRangesThumbsMeta.last().lastThumbRemainderPart
                owner.emptyLiveData.postValue(OnceValue(TrimmerParams(totalDurationMicroSec, itemDurationMicroSec, totalThumbsCount, maxTrimDurationMs, timeRange, durationScreenScaleMicroSec, sourceVideoUri, lastThumbRemainderPart)))
            }
        }
    }
}
