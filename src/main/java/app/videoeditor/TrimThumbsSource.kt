/*
 * Acts as the trim bottom sheet's timeline callback: it locks seeking when a trim starts and loads
 * thumbnails through the template editor's thumb helper. It also turns trim positions into a
 * trimmed copy of the current video, hands that copy to the listener and stores it on the owner.
 * Most other callbacks do nothing. When a listener is present it must be a TemplateEditorFragment,
 * or its cast throws.
 */
package app.videoeditor

import android.util.Log
import com.fenriro.sdk.ve.data.EditorAspectSettings
import app.utils.LogConfig
import timeline.TimelineAction
import app.videoeditor.TrimTimelineCallback
import app.videoeditor.VideoTrimBottomSheet
import app.util4.SdkLog
import app.editor5.ThumbParams
import template.editor.TemplateEditorFragment
import effect.timeline.TimelineEffect
import transition.TransitionData
import app.track.VideoRecordRange

class TrimThumbsSource(val owner: VideoTrimBottomSheet) : TrimTimelineCallback {
    override fun onTrimStarted() { owner.seekLocked = true }
    override fun onInteractionEnded() { }
    override fun videoDurationMs(): Long = owner.videoData.durationMs
    override fun formatTime(timeMs: Long): String = ""
    override fun onVideoSelected(video: VideoRecordRange?) { }
    override fun onRangeChangeFinished(range: VideoRecordRange) { }
    override fun onRangeChanged(range: VideoRecordRange) { }
    override fun onTransitionSelected(data: TransitionData) { }

    override fun onEffectClicked(effect: TimelineEffect) { }
    override fun onEffectUpdated(effect: TimelineEffect): TimelineEffect? = effect
    override fun onEffectAdded(effect: TimelineEffect) { }
    override fun onEffectRemoved(effect: TimelineEffect) { }
    override fun onDismiss() { }

    /**
     * Thumbnails are spaced 1000 ms apart, the timeline starts at 0 with no end offset, and
     * editing stays off.
     */
    override fun thumbIntervalMs(): Long = 1000L
    override fun startPositionMs(): Long = 0L
    override fun endOffsetMs(): Long = 0L
    override fun isEditingEnabled(): Boolean = false
    /**
     * This is always the 9:16 aspect, whatever the shape of the video itself.
     */
    override val aspectRatio: Float get() = EditorAspectSettings._9_16.aspectRatio.aspect.toFloat()

    override fun onAction(action: TimelineAction, effect: TimelineEffect?) { }

    override fun onLoadThumbs(thumbParams: ThumbParams) {
        val listener = owner.trimListener
        if (listener != null) {
            val video = owner.videoData
            val templateViewModel = (listener as TemplateEditorFragment).viewModel
            val thumbHelper = templateViewModel.thumbHelper
            val segment = templateViewModel.template.segments.toList()
                .firstOrNull { it.video.uri == video.uri }
            // Segments of the template get a little extra room on screen
            val targetScreenDurationMs = if (segment == null) {
                templateViewModel.settings.screenDurationMs
            } else {
                (segment.durationMs * 1.05).toLong()
            }
            val size = thumbParams.count
            val density = thumbParams.scale
            val candidate = com.fenriro.sdk.ve.thumbs.n_2(
                thumbParams.width,
                thumbParams.height,
                size * density,
                targetScreenDurationMs,
                true
            )
            // Thumbs are reloaded only when the new params differ or none are loaded yet. Density
            // and params are stored first so that the reload uses them, and loadThumbs runs in
            // every case.
            val changedParams = if (candidate != thumbHelper.params || thumbHelper.thumbs == null) candidate else null
            if (changedParams != null) {
                thumbHelper.density = density
                thumbHelper.params = changedParams
                thumbHelper.reloadThumbs(0L, listOf(video))
            }
            thumbHelper.loadThumbs(
                0L,
                listOf(com.google.android.gms.internal.measurement.z1_2.w(video))
            )
        }
    }

    override fun onTrimReset(positionMs: Long) {
        // Restores the full, untrimmed video and reports it with both flags false.
        owner.currentVideo = owner.videoData
        val listener = owner.trimListener
        if (listener != null) {
            (listener as TemplateEditorFragment).updateTrimmedVideo(owner.videoData, false, false)
        }
    }

    override fun onTrimPositionChanged(positionMs: Long, fromUser: Boolean) {
        val crop = owner.currentVideo
        // With no current video, a warning is logged and nothing is reported.
        if (crop == null) {
            Log.w("VEV2Trim", "Video is not set!", null)
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("VEV2Trim", "Video is not set!")
            }
            return
        }
        // Example: with both durations at 10,000 ms, startOffsetMs 3,000 and position 8,000,
        // playFromMs is min(7,000, 8,000) = 7,000 and playToMs is min(10,000, 11,000) = 10,000.
        val currentVideo = crop.copy(
            playFromMs = Math.min(crop.durationMs - owner.startOffsetMs, positionMs),
            playToMs = Math.min(owner.videoData.durationMs, owner.startOffsetMs + positionMs)
        )
        val listener = owner.trimListener
        if (listener != null) {
            (listener as TemplateEditorFragment).updateTrimmedVideo(currentVideo, true, fromUser)
        }
        // The video is stored only after the listener is told, and the next position change copies
        // from this trimmed video rather than from videoData.
        owner.currentVideo = currentVideo
    }
}
