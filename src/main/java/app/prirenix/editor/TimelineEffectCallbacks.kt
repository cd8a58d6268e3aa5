package app.prirenix.editor

import android.util.Size
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.google.android.gms.internal.measurement.x1_2
import editorparams.TimeRange
import app.track.VideoRangeList as TimelineEditorParams
import effect.timeline.TimelineEffect as Effect
import objecteffects.ImageObjectEffect
import app.effects.model.ObjectEffect
import objecteffects.StickerObjectEffect
import objecteffects.TextObjectEffect
import textlayout.TextLayoutUtils
import app.editor5.ThumbParams as ThumbnailParams
import timeline.TimelineAction
import app.timeline2.TimelineActionCallback
import timelinedata.TimelineData
import timelineui.AspectRatioHolder
import editor.overlay.EffectEventListener

/**
 * One class serves as both the board's effect listener and the timeline's action callback; most
 * hooks are no-ops or return fixed answers.
 */
class TimelineEffectCallbacks(val fragment: TimelineEditorFragment) :
    EffectEventListener, TimelineActionCallback {

    fun onPositionChanged(position: Long) {}

    fun findLinkedEffect(effect: Effect): Effect? {
        return null
    }

    /**
     * Thumbnails are requested for the effects from the fragment's launch params, not the model's
     * current list.
     */
    override fun onThumbParams(thumbParams: ThumbnailParams) {
        fragment.getEditorModel().requestThumbnails(
            thumbParams,
            (fragment.cloudFontItemsParams.value as TimelineEditorParams).data,
        )
    }

    fun changeOnBoard(effect: Effect) {
        // The cast throws ClassCastException if an Effect that is not an ObjectEffect arrives
        // here.
        fragment.getEditorModel().updateEffect(effect as ObjectEffect)
    }

    fun isEffectLocked(effect: Effect): Boolean {
        return false
    }

    fun isTrimEnabled(): Boolean {
        return true
    }

    fun getMinEffectDuration(): Long {
        // Fixed at 100; EditorObserver formats the same 100 divided by 1000, so its message shows
        // 0.1.
        return 100L
    }

    override val aspectRatio: Float get() {
        return AspectRatioHolder.getInstance().ratio.aspect.toFloat()
    }

    fun getTimelineOffset(): Long {
        return 0
    }

    fun onEffectClicked(effect: ObjectEffect) {
        fragment.getEditorModel().selectEffect(effect)
    }

    fun onDataChanged(data: TimelineData) {}

    fun onRangeChanged(range: TimeRange?) {}

    fun isMultiTrackEnabled(): Boolean {
        return true
    }

    /**
     * The count grows on both sides. Only an addition on top (plus) also renumbers the existing
     * text effects.
     */
    fun onTimelineAdded(plus: Boolean) {
        val model = fragment.getEditorModel()
        model.timelineCount++
        if (plus) {
            // A timeline added on top moves every text effect one track down
            val shiftedEffects = model.getTextObjectEffects().map { it.copy(trackIndex = it.trackIndex + 1) }
            model.setEffects(shiftedEffects, true)
        }
    }

    override fun formatTime(ms: Long): String {
        return com.google.android.gms.internal.auth.i_2.j(fragment.getEditorModel().timeFormat, ms)
    }

    fun onScrollStarted() {}

    fun onTrimStarted(range: TimeRange) {}

    fun onTrimFinished(range: TimeRange) {}

    override fun getScreenSize(): Size {
        return fragment.getEditorModel().getPreviewSize()
    }

    fun onEffectHighlighted(effect: Effect?) {
        // With as?, an effect that is not an ObjectEffect is passed on as null instead of
        // throwing.
        fragment.getEditorModel().highlightEffect(effect as? ObjectEffect)
    }

    fun onSeek(position: Long, fromUser: Boolean) {
        // toInt() keeps only the low 32 bits of the Long position.
        fragment.getEditorModel().seekTo(position.toInt())
    }

    override fun onEffectSelected(effect: ObjectEffect?) {
        if (effect != null) {
            fragment.getEditorModel().selectEffect(effect)
        } else {
            fragment.getEditorModel().clearSelection()
        }
    }

    fun onEffectMoving(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) {
        val model = fragment.getEditorModel()
        // Effects for which x1_2.Z holds get coordinate updates while dragging. The rest are
        // updated only in onEffectMoved, which tests the opposite.
        if (x1_2.Z(effect)) {
            model.updateCoordinates(effect.id, coordinatesParams)
        }
    }

    fun onEffectMoved(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams,
        isFinalUpdate: Boolean
    ) {
        val model = fragment.getEditorModel()
        if (!x1_2.Z(effect)) {
            // Each known type is copied with the new coordinates and a fresh lastUpdateTime, so
            // the original effect object is left unchanged.
            val updatedEffect: ObjectEffect = when (effect) {
                is ImageObjectEffect -> effect.copy(
                    coordinatesParams = coordinatesParams,
                    lastUpdateTime = System.currentTimeMillis(),
                )
                is StickerObjectEffect -> effect.copy(
                    coordinatesParams = coordinatesParams,
                    lastUpdateTime = System.currentTimeMillis(),
                )
                is TextObjectEffect -> {
                    val textEffect = effect.copy(
                        coordinatesParams = coordinatesParams,
                        lastUpdateTime = System.currentTimeMillis(),
                    )
                    TextLayoutUtils.measure(textEffect.content, textEffect.style, textEffect.size)
                    textEffect
                }
                else -> return
            }
            model.updateEffect(updatedEffect)
        }
    }

    override fun onActionStarted(action: TimelineAction) {
        // Every action, whatever its kind, does the same thing: the effect player seeks by 2.
        fragment.getEditorModel().effectPlayer.seekBy(2L)
    }

    override fun onEffectRemoved(effect: ObjectEffect) {}

    fun isSelectionEnabled(): Boolean {
        return true
    }
}
