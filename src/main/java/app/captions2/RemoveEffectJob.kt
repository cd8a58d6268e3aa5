/*
 * Removes from the effects manager the first effect whose uuid matches the helper's current
 * recording. With no current recording or no match, it does nothing.
 */
package app.captions2

import effect.timeline.TimelineEffect

class RemoveEffectJob(
    private val helper: VoiceRecorderHelper
) {

    suspend fun run() {
        val request = helper.currentRecording ?: return

        val targetUri = request.uuid
        val effectsManager = helper.effectsManager
        var effect: TimelineEffect? = null
        for (candidate in effectsManager.getEffects(true)) {
            if (candidate.uuid == targetUri) {
                effect = candidate
                break
            }
        }
        if (effect != null) {
            effectsManager.removeEffect(effect, false, true)
        }
    }
}
