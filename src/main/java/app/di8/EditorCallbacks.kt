/*
 * Connects timeline and overlay events to the host fragment's view model. Selection, clicks and
 * text edits first check whether the text style sheet is attached and do nothing while it is. Past
 * that check, only object effects open or get selected. A coordinate change copies a text, sticker
 * or blur effect with the new position and a fresh creation timestamp, then reloads it. A version
 * update bumps the counter and reapplies the selected effects with higher versions. Many callbacks
 * are empty or give fixed answers, and both size getters return the view model's player size.
 */
package app.di8

import android.util.Size
import app.editor5.ThumbParams
import app.effects.model.BlurEffect
import app.effects.model.InteractionEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import timeline.TimelineAction
import app.timeline2.TimelineActionCallback
import app.track.VideoRecordRange
import blur.updateBlurMask
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.google.android.gms.internal.measurement.x1_2
import editor.effects.AspectRatioProvider
import editor.overlay.EffectEventListener
import effect.timeline.TimelineEffect
import java.util.concurrent.TimeUnit
import transition.TransitionData

/**
 * Only the host is stored; each callback reads the view model through it at call time, and
 * requireActivity throws if the fragment is not attached to an activity.
 */
class EditorCallbacks(private val host: TimelineEditorFragment) : EffectEventListener, TimelineActionCallback {


    /**
     * Ignored while a fragment tagged "TextStyleBottomSheet" is attached, so selection stays as it
     * is while that sheet is shown. Non-ObjectEffect selections don't reach the view model.
     */
    override fun onEffectSelected(effect: TimelineEffect?) {
        if (host.requireActivity().supportFragmentManager
            .findFragmentByTag("TextStyleBottomSheet") == null
        ) {
            (effect as? ObjectEffect)?.let(host.viewModel::onEffectSelected)
        }
    }

    /**
     * Same sheet check as selection. An effect other than an object effect clears the selection
     * instead of opening one.
     */
    override fun onEffectClicked(effect: TimelineEffect) {
        if (host.requireActivity().supportFragmentManager
                .findFragmentByTag("TextStyleBottomSheet") == null
        ) {
            if (effect is ObjectEffect) {
                host.viewModel.openEffect(effect)
            } else {
                host.viewModel.clearSelectedEffect()
            }
        }
    }

    override fun onSeek(timeMs: Long, fromUser: Boolean) {
        // The milliseconds are narrowed to Int for the view model, and fromUser is not read, so
        // user and programmatic seeks go the same way.
        host.viewModel.seekTo(timeMs.toInt())
    }

    override fun formatTime(timeMs: Long): String {

        // The view model's timelineDurationFormatter and the raw millisecond value are passed
        // straight through; no formatting happens here.
        return com.google.android.gms.internal.auth.i_2.j(host.viewModel.timelineDurationFormatter, timeMs)

    }

    override fun onEffectMoved(effect: TimelineEffect) {
        // The moved effect is reloaded unchanged, through the same reloadEffect call that
        // applyCoordinates ends with.
        val objectEffect = effect as ObjectEffect
        host.viewModel.reloadEffect(objectEffect)
    }

    /**
     * This answer and the next three are fixed: no effect is picked, the start time is 0, zoom is
     * allowed, and canEdit is false for every effect.
     */
    override fun pickEffect(effect: TimelineEffect): TimelineEffect? {
        return null
    }

    override fun getStartTime(): Long {
        return 0L
    }
    override fun canZoom(): Boolean {
        return true
    }

    override fun canEdit(effect: TimelineEffect): Boolean {
        return false
    }

    override fun onActionStarted(action: TimelineAction) {
        // The 2 goes to the vibration manager's vibrate as a duration in milliseconds, through the
        // extensions at the end of this file.
        host.viewModel.actionDispatcher.dispatch(2L)
    }

    override fun onEffectHover(effect: ObjectEffect) {

    }

    override fun onTextEdit(effect: ObjectEffect) {
        // This is the same sheet check as for clicks, but there is no type test because the
        // parameter is already an ObjectEffect.
        if (host.requireActivity().supportFragmentManager
                .findFragmentByTag("TextStyleBottomSheet") == null
        ) {
            host.viewModel.openEffect(effect)
        }

    }

    override fun applyCoordinates(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams
    ) {
        val viewModel = host.viewModel
        val updated = when {
            // When this holds, the view model is given the effect's old and new coordinates and
            // the method returns at once, so no copy is built and nothing is reloaded.
            x1_2.Z(effect) -> {
                viewModel.updateEffectCoordinates(
                    effect.coordinatesParams,
                    coordinatesParams
                )
                return
            }

            // Each known type is copied with the new params and the current wall-clock time as
            // creationTimestampMs. Any other ObjectEffect type falls to null, and then nothing is
            // reloaded.
            effect is TextEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            )

            effect is StickerEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            )

            // The blur mask is rebuilt from the copy's new coordinates and its shape type, so the
            // mask matches the new position before the copy is reloaded.
            effect is BlurEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            ).also { blurEffect ->
                updateBlurMask(
                    blurEffect.blurMask,
                    blurEffect.coordinatesParams,
                    blurEffect.shapeType
                )
            }

            else -> null
        }

        updated?.let(viewModel::reloadEffect)
    }

    override fun onPlaybackStopped() {

    }

    override fun onThumbParams(thumbParams: ThumbParams) {
        // Thumbnails load for the given params over the host's current videoRangeList data.
        host.viewModel.loadThumbs(
            thumbParams,
            host.videoRangeList.data)
    }



    override fun onCoordinatesPreview(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams,
        isFinished: Boolean
    ) {

    }


    override fun isInteractive(): Boolean {
        return true
    }

    /**
     * The aspect ratio is created anew on every read and converted to Float.
     */
    override val aspectRatio: Float
        get() = AspectRatioProvider.createAspectRatio().aspectRatio.aspect.toFloat()

    override fun getSnapStep(): Long {
        // One second is 1000 ms, and divided by 10 that gives a 100 ms snap step.
        return TimeUnit.SECONDS.toMillis(1) / 10
    }

    override fun isSnapEnabled(): Boolean {
        return true
    }

    override fun updateEffectVersions(changeVersions: Boolean) {
        // The counter goes up on every call, whether or not versions change.
        host.viewModel.timelineCounter ++
        if (changeVersions) {
            // Only text, sticker and interaction effects are kept, each copied with its version
            // plus one (3 becomes 4); other types are dropped. The result is applied with
            // alwaysUpdate = true, even when the list is empty.
            host.viewModel.getSelectedEffects()
                .mapNotNull { effect -> when (effect) {
                    is TextEffect -> effect.copy(version = effect.version + 1)
                    is StickerEffect -> effect.copy(version = effect.version + 1)
                    is InteractionEffect -> effect.copy(version = effect.version + 1)
                    else -> null
                } }
                .also { host.viewModel.applyEffects(it, alwaysUpdate = true) }
        }
    }

    override fun onDataChanged(data: TransitionData) {

    }

    override fun onTimeChanged(timeMs: Long) {

    }

    override fun onRangeStart(timeMs: VideoRecordRange?) {

    }

    override fun onRangeEnd(range: VideoRecordRange) {

    }


    override fun onSelectionCleared(range: VideoRecordRange) {

    }

    /** The board's selection (null on empty space) takes the timeline's path. */
    override fun onEffectSelected(effect: ObjectEffect?) = onEffectSelected(effect as TimelineEffect?)

    /**
     * Both size getters return the same value.
     */
    override fun getScreenSize(): Size = getSurfaceSize()

    // The size the screen's texts and stickers are placed in (TimelineEditorFragment measures them by the player's size).
    override fun getSurfaceSize(): Size {
        return host.viewModel.getPlayerSize()
    }

}

// The names onActionStarted reads: the view model's vibration manager gives a short tick when a timeline action
// (move, resize) starts.
private val EffectEditorViewModel.actionDispatcher get() = vibrationManager

/**
 * The duration is forwarded to vibrate unchanged.
 */
private fun app.effects.media.VibrationManager.dispatch(durationMs: Long) = vibrate(durationMs)
