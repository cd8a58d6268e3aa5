package editor.effects

import effect.timeline.TimelineEffect

/** The manager's current effects; with [music] set, without the add-audio button. */
fun VideoEffectsManager.getEffectsWithAdditional(music: Boolean = false): ArrayList<TimelineEffect> =
    currentEffects(music)

/**
 * Applies a processor's result to the manager: the effects of [result]'s delete set are removed,
 * then each updated effect replaces the one with its stable uuid, without changing the selection.
 */
fun VideoEffectsManager.mergeEffects(result: EditorV2EffectProcessorResult) {
    if (result.delete.isNotEmpty()) {
        removeEffects(result.delete.toList())
    }
    result.update.forEach { updateEffect(it, select = false) }
}
