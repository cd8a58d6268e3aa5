/*
 * Turns the timeline's and the board's callbacks into BlurEditorViewModel calls for
 * BlurEditorFragment, keeping no state beyond the fragment. Selections, seeks, thumbnail requests
 * and region moves go to the model. Sizes and the aspect ratio come from the model's player size,
 * and the clip list comes from the fragment's VideoRangeList. Many members return fixed answers:
 * no effect is locked, trimming, multi-track and selection are on, the minimum effect duration is
 * 100 and the offset 0, and several hooks do nothing.
 */
package app.prirenix.editor

import android.util.Size
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.google.android.gms.internal.measurement.x1_2
import com.google.android.gms.internal.measurement.z1_2
import ue.MediaTimeRange as TimeRange
import app.track.VideoRangeList
import effect.timeline.TimelineEffect as Effect
import app.effects.model.BlurEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect as StickerObjectEffect
import app.effects.model.TextEffect as TextObjectEffect
import app.editor5.ThumbParams as ThumbnailParams
import timeline.TimelineAction
import app.timeline2.TimelineActionCallback
import editor.effects.EditorTimeline as TimelineData
import editor.overlay.EffectEventListener

class TimelineEffectCallbacks(val fragment: BlurEditorFragment) :
    EffectEventListener, TimelineActionCallback {

    fun onPositionChanged(position: Long) {}

    fun findLinkedEffect(effect: Effect): Effect? {
        return null
    }

    /**
     * Thumbnails are requested for the same clip list that the player was attached with in
     * onViewCreated.
     */
    override fun onThumbParams(thumbParams: ThumbnailParams) {
        fragment.getEditorModel().loadThumbs(
            thumbParams,
            (fragment.cloudFontItemsParams.value as VideoRangeList).data,
        )
    }

    fun changeOnBoard(effect: Effect) {
        // Every effect changed on the board must be an ObjectEffect; any other Effect throws
        // ClassCastException on the cast.
        fragment.getEditorModel().applyEffectChange(effect as ObjectEffect)
    }

    fun isEffectLocked(effect: Effect): Boolean {
        return false
    }

    fun isTrimEnabled(): Boolean {
        return true
    }

    fun getMinEffectDuration(): Long {
        return 100L
    }

    override val aspectRatio: Float get() {
        // A 1080 by 1920 player gives 1080f / 1920 = 0.5625; because the division is in Float, a
        // zero height yields Infinity or NaN instead of throwing.
        return fragment.getEditorModel().getPlayerSize().let { it.width.toFloat() / it.height }
    }

    fun getTimelineOffset(): Long {
        return 0
    }

    override fun onEffectClicked(effect: Effect) {
        fragment.getEditorModel().selectEffect(effect)
    }

    fun onDataChanged(data: TimelineData) {}

    fun onRangeChanged(range: TimeRange?) {}

    fun isMultiTrackEnabled(): Boolean {
        return true
    }

    fun onTimelineAdded(plus: Boolean) {
        val model = fragment.getEditorModel()
        // The counter grows on every added timeline, whether or not plus is set.
        model.layerCounter++
        if (plus) {
            // A timeline added on top moves every text effect one track down
            val shiftedEffects = model.getSelectedEffects().map { if (it is TextObjectEffect) it.copy(timelineIndex = it.timelineIndex + 1) else it }
            // For example, a text effect on track 0 moves to track 1, while blur and sticker
            // effects keep their index.
            model.updateEffects(shiftedEffects, true)
        }
    }

    override fun formatTime(ms: Long): String {
        return com.google.android.gms.internal.auth.i_2.j(fragment.getEditorModel().timelineDurationFormatter, ms)
    }

    fun onScrollStarted() {}

    fun onTrimStarted(range: TimeRange) {}

    fun onTrimFinished(range: TimeRange) {}

    /**
     * This is the same player size that aspectRatio divides.
     */
    override fun getScreenSize(): Size {
        return fragment.getEditorModel().getPlayerSize()
    }

    fun onEffectHighlighted(effect: Effect?) {
        // as? turns a non-ObjectEffect into null, which is then passed to setCurrentEffect.
        fragment.getEditorModel().setCurrentEffect(effect as? ObjectEffect)
    }

    /** The launch effects' length, as the duration label shows it: how far the strip scrolls. */
    override fun getTotalDurationMs(): Long = z1_2.g((fragment.cloudFontItemsParams.value as VideoRangeList).data)

    override fun onSeek(position: Long, fromUser: Boolean) {
        // toInt() keeps only the low 32 bits of the Long position.
        // The position is the blur editor's current one (new regions start there); its observer seeks the player.
        fragment.getEditorModel().currentIndex.value = position.toInt()
    }

    override fun onEffectSelected(effect: ObjectEffect?) {
        // A null effect clears the model's selected effect instead of selecting one.
        if (effect != null) {
            fragment.getEditorModel().selectEffect(effect)
        } else {
            fragment.getEditorModel().clearSelectedEffect()
        }
    }

    fun onEffectMoving(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) {
        val model = fragment.getEditorModel()
        // This runs on the opposite result of the x1_2.Z check from onEffectMoved.
        if (x1_2.Z(effect)) {
            // For a type other than the three listed, the effect is still passed to
            // applyEffectChange unchanged, whereas onEffectMoved returns without calling the
            // model.
            val updatedEffect: ObjectEffect = when (effect) {
                is BlurEffect -> effect.copy(coordinatesParams = coordinatesParams)
                is StickerObjectEffect -> effect.copy(coordinatesParams = coordinatesParams)
                is TextObjectEffect -> effect.copy(coordinatesParams = coordinatesParams)
                else -> effect
            }
            model.applyEffectChange(updatedEffect)
        }
    }

    /** A drag or pinch of a region on the board ended: the region takes its new place and size. */
    override fun applyCoordinates(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) =
        onEffectMoved(effect, coordinatesParams, true)

    fun onEffectMoved(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams,
        isFinalUpdate: Boolean
    ) {
        val model = fragment.getEditorModel()
        if (!x1_2.Z(effect)) {
            // Each known type is copied with the new coordinates, so
            // the original effect object is left unchanged.
            val updatedEffect: ObjectEffect = when (effect) {
                is BlurEffect -> effect.copy(
                    coordinatesParams = coordinatesParams,
                )
                is StickerObjectEffect -> effect.copy(
                    coordinatesParams = coordinatesParams,
                )
                is TextObjectEffect -> {
                    val textEffect = effect.copy(
                        coordinatesParams = coordinatesParams,
                    )
                    textEffect
                }
                else -> return
            }
            model.applyEffectChange(updatedEffect)
        }
    }

    override fun onActionStarted(action: TimelineAction) {
        // Every action, whatever its kind, does the same thing: a 2 ms vibration.
        fragment.getEditorModel().vibrationManager.vibrate(2L)
    }

    override fun onEffectRemoved(effect: ObjectEffect) {}

    fun isSelectionEnabled(): Boolean {
        return true
    }
}
