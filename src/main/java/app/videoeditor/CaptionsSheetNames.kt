package app.videoeditor

import androidx.lifecycle.LifecycleCoroutineScope
import app.captions.model.CaptionsStyle
import app.effects.model.TextEffect
import editor.effects.CaptionsEffectsRepository
import editor.effects.VideoEffectsManager
import effect.timeline.TimelineEffect
import jallalio.TextAppearanceParams
import kotlinx.coroutines.CoroutineScope

// The captions sheet's names for the captions repository (EditorClickListener).

/** Restyles every caption in [effects] with [newStyle]. */
fun CaptionsEffectsRepository.applyStyle(effects: ArrayList<TextEffect>, newStyle: CaptionsStyle) =
    updateStyle(effects, newStyle)

// The caption text editing's names for the effects manager (CaptionsClickHandler).

/** The timeline's text effects. */
fun VideoEffectsManager.textEffects(): List<TextEffect> = currentEffects().filterIsInstance<TextEffect>()

/**
 * Puts [effect] in place of the effect with its id, at once (the caption edits' loop starts each from the list the one
 * before left); the manager records no history of its own.
 */
@Suppress("UNUSED_PARAMETER")
fun VideoEffectsManager.replaceEffect(effect: TimelineEffect, recordHistory: Boolean) = updateEffect(effect, select = false, overlay = true)

/** The text effect's text and look. */
val TextEffect.textParams: TextAppearanceParams get() = appearanceParams

fun TextEffect.copy(textParams: TextAppearanceParams): TextEffect = copy(appearanceParams = textParams)

/** The timeline settings the manager last published: its captions among them. */
val VideoEffectsManager.captions get() = effectsLiveData

/** Collects the captions' events while the sheet is started (the sheet closes on a discard). */
class CaptionsSheetCollector(private val sheet: CaptionsBottomSheet) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = observeState(sheet)
}

/** Runs [block] while the owner is at least started (launchWhenStarted, under its shortened name). */
@Suppress("DEPRECATION")
fun LifecycleCoroutineScope.a(block: suspend CoroutineScope.() -> Unit) = launchWhenStarted(block)
