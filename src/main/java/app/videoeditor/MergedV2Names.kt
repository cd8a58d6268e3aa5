package app.videoeditor

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import app.databinding.EditorV2Binding
import app.effects.media.Rational
import effect.timeline.TimedEffect
import app.effects.model.BlurEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import effect.timeline.TimelineEffect
import editor.effects.VideoEffectsManager
import encoder.AudioEncoder
import java.nio.ByteBuffer

// The names that the moved DispatchingLambda kinds, and the V2 screen files the merged helper keeps, call.

/** A frame's time [Rational] in seconds times a scale, as a plain number (1/4 s times 1e6 gives 250000.0). */
operator fun Rational.times(scale: Double): Double = toDouble() * scale

operator fun Rational.times(scale: Long): Double = toDouble() * scale

/** Queues [buffer] for encoding at [presentationTimeUs]. */
fun AudioEncoder.encode(buffer: ByteBuffer, presentationTimeUs: Long) = encodeBuffer(buffer, presentationTimeUs)

// The board's re-selected effect under a fresh [updatedAt] time, which makes it the active one.
fun TextEffect.copy(updatedAt: Long) = copy(creationTimestampMs = updatedAt)

fun StickerEffect.copy(updatedAt: Long) = copy(creationTimestampMs = updatedAt)

fun BlurEffect.copy(updatedAt: Long) = copy(creationTimestampMs = updatedAt)

/**
 * Puts [effect] in place of the listed effect with its stable uuid (a moved or re-stamped effect keeps it) and selects
 * it; [allowDuplicates] is the callers' flag for an effect whose older copy is still listed, which this replaces.
 */
fun VideoEffectsManager.addEffect(effect: TimelineEffect, allowDuplicates: Boolean = false) = updateEffect(effect)

// The drawing tool's names for the manager's steps: the drawing's timed drawable joins the playback store, the effect
// the board's object effects, and the listed effects with the new one go to the player.
fun VideoEffectsManager.addDrawable(drawable: TimedEffect, replace: Boolean) = addPlaybackEffect(drawable, replace)

val VideoEffectsManager.effects get() = stickerEffects

fun VideoEffectsManager.toRenderEffects(added: List<TimelineEffect>, music: Boolean) = getEffectsWithAdditional(added, music)

fun VideoEffectsManager.updateEffects(effects: List<TimelineEffect>, immediately: Boolean) = notifyContent(effects, immediately)

/** The drawing panel's controls: its done text confirms the drawing. */
class DrawControls(private val confirm: View) {
    fun setConfirmVisible(visible: Boolean) {
        confirm.isVisible = visible
    }
}

val EditorV2Binding.drawControls get() = DrawControls(doneText)

// The sticker loader's names: the view model's effects manager adds and replaces stickers, the player's position
// starts the new sticker, and the message event gets the error.
val EditorV2ViewModel.effectsInteractor get() = effectsManager

val EditorV2ViewModel.playbackStart get() = currentPositionMs

fun <T> MutableLiveData<T>.emit(value: T) = postValue(value)
