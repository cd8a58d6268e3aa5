package editor.overlay

import analytics2.EffectType
import android.animation.Animator
import android.util.Log
import androidx.lifecycle.d
import app.garnerex.l
import app.editor.PlaybackMode
import app.editor3.EditorFragment
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView
import effect.picker.SpeedEffectDrawable
import effect.timeline.SpeedTimedEffect
import effect.timeline.VisualTimedEffect
import app.editor3.EditorViewModel
import effects.EffectPickerCallback
import masks.NamedMask
import java.util.Stack

/**
 * When an effect view's animation ends without being canceled, applies the view's effect from the
 * current playback position to the end of the timeline.
 */
class EffectAnimationListener(private val view: ActionableEffectView) : Animator.AnimatorListener {

    /**
     * Set by onAnimationCancel and cleared on each start, so a cancel only suppresses the end of
     * that same run.
     */
    private var canceled = false

    override fun onAnimationStart(animator: Animator) {
        canceled = false
    }

    override fun onAnimationEnd(animator: Animator) {
        // Animator also calls onAnimationEnd after onAnimationCancel; this check keeps a canceled
        // run from applying the effect.
        if (!canceled) {
            val callback = view.callback
            if (callback != null) {
                val effect = view.effect
                val colorRes = effect.colorRes
                val colorInt = effect.colorInt
                val fragment = (callback as EffectPickerCallback).host as EditorFragment
                val viewModel = fragment.viewModel
                val duration = viewModel.videoDuration.d() as Int?
                if (duration != null) {
                    val position = viewModel.currentPosition.d() as Int?
                    if (duration > (position ?: 0)) {
                        viewModel.playbackMode.l(PlaybackMode.PLAYING_ALONG_WITH_EFFECT)
                        val provider = effect.provider
                        // Only type ids 1001 and 2001 can yield a drawable; 2002 (the time effects) places
                        // its speed effect itself, and any other id yields none.
                        val drawable: EffectDrawable? = when (effect.typeId) {
                            1001, 2001 -> {
                                val provided = provider?.provide()
                                when {
                                    provided == null -> null
                                    provided is EffectDrawable -> {
                                        // The timeline color uses the effect's color int first,
                                        // then its color resource, then a fixed resource id.
                                        fragment.effectsBinding.timeline.setActiveColor(
                                            colorInt ?: fragment.requireContext().getColor(colorRes ?: 2131100660)
                                        )
                                        provided
                                    }
                                    else -> {
                                        logUnsupported(effect)
                                        null
                                    }
                                }
                            }
                            2002 -> {
                                // The time effects: a speed drawable goes on the speed stack (placeSpeedEffect), with its bar
                                // on the timeline in the effect's colour, as a visual effect's.
                                val provided = provider?.provide()
                                if (provided is SpeedEffectDrawable) {
                                    fragment.effectsBinding.timeline.setActiveColor(
                                        colorInt ?: fragment.requireContext().getColor(colorRes ?: 2131100660)
                                    )
                                    fragment.viewModel.placeSpeedEffect(provided)
                                } else if (provided != null) {
                                    logUnsupported(effect)
                                }
                                null
                            }
                            else -> null
                        }
                        if (drawable != null) {
                            val model = fragment.viewModel
                            val timeline = model.timeline
                            // Drawable types with no mapping here are still applied, just not
                            // tracked.
                            val effectType = when (drawable.type) {
                                0 -> EffectType.COLOR
                                1 -> EffectType.VISUAL
                                3 -> EffectType.SPEED
                                4 -> EffectType.MASK
                                6 -> EffectType.PIXELATION
                                8 -> EffectType.TRANSITION
                                else -> null
                            }
                            if (effectType != null) {
                                model.trackEffectApplied("editor", effectType)
                            }
                            val handler = model.player?.handler
                            if (handler != null) {
                                handler.sendMessage(handler.obtainMessage(32, false))
                            }
                            // The effect spans from the current position (0 if unknown) to the
                            // total duration; e.g. position 3000 with total 10000 covers 3000 to
                            // 10000.
                            val startPosition = model.currentPosition.d() as Int? ?: 0
                            val startBundle = timeline.getTimeBundleFromTotalPosition(startPosition)
                            val totalDuration = timeline.totalDuration
                            val endBundle = timeline.getTimeBundleFromTotalPosition(totalDuration)
                            if (drawable is NamedMask) {
                                model.analyticsTracker.trackEvent("mask_applied", drawable.name)
                            }
                            val timedEffect = VisualTimedEffect(drawable)
                            timedEffect.startIndex = startBundle.index
                            timedEffect.startPosition = startBundle.position
                            timedEffect.startTotalPosition = startPosition
                            timedEffect.setEnd(endBundle, totalDuration)
                            val undoStack = model.undoStack
                            if (undoStack != null) {
                                // The drawable is pushed only when its type matches the undo
                                // stack's effect type.
                                if (drawable.type == undoStack.effectType) {
                                    (undoStack.stack as Stack<Any>).push(drawable)
                                }
                            }
                            model.effectsRepository.addTypedEffect(timedEffect)
                            model.selectedEffect.l(timedEffect.snapshot())
                            // The effect being applied, as a held speed's: its bar grows until the player stops (EffectsFlowCollector).
                            model.sessionUuid = drawable.uuid
                            model.player?.setActive(false)
                            // Undo is reported as available only if an undo stack exists and is
                            // non-empty.
                            val currentUndoStack = model.undoStack
                            model.undoAvailable.l(
                                if (currentUndoStack != null) !(currentUndoStack.stack as Stack<*>).isEmpty() else false
                            )
                        }
                    }
                }
            }
            // The border is drawn whenever the run was not canceled, even if no effect was
            // applied.
            view.binding.effectPreview.setDrawBorder(true)
        }
    }

    override fun onAnimationRepeat(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {
        canceled = true
    }

    /**
     * Always logs locally, and remotely only when a remote logger is configured.
     */
    private fun logUnsupported(effect: Any) {
        val message = "Not supported effect = $effect"
        Log.w("EditorFragment", message, null)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("EditorFragment", message)
        }
    }
}

/** The preview's border flag under the setter name the listener calls. */
internal fun BorderedImageView.setDrawBorder(drawBorder: Boolean) {
    this.drawBorder = drawBorder
}

/**
 * A time effect held down: from the playhead (0 if unknown) to where it is let go the video plays at its drawable's
 * speed, as the speed stack's effect; the undo stack of the time effects takes its drawable, and the undo button shows.
 */
@Suppress("UNCHECKED_CAST")
private fun EditorViewModel.placeSpeedEffect(drawable: SpeedEffectDrawable) {
    trackEffectApplied("editor", EffectType.SPEED)
    val start = currentPosition.d() as Int? ?: 0
    val end = timeline.totalDuration
    effectsRepository.addTypedEffect(
        SpeedTimedEffect(drawable, timeline.getTimeBundleFromTotalPosition(start), start, timeline.getTimeBundleFromTotalPosition(end), end, drawable.speed)
    )
    // The effect being applied: the video plays on with it (to the end at most), and its bar grows with the playhead
    // until the player stops, when it is let go or at the end (EffectsFlowCollector).
    sessionUuid = drawable.uuid
    player?.setActive(false)
    undoStack?.let { if (drawable.type == it.effectType) (it.stack as Stack<Any>).push(drawable) }
    // As after a visual effect: undo is offered while the undo stack holds an effect.
    undoAvailable.l(undoStack?.stack?.isNotEmpty() == true)
}
