package app.captions2

import effect.timeline.TimelineEffect

/**
 * Applies the effect through the helper's effects manager and passes false as the second argument.
 */
class ApplyEffectJob(
    private val helper: VoiceRecorderHelper,
    private val effect: TimelineEffect
) {

    suspend fun run() {
        helper.effectsManager.applyEffect(effect, false)
        // The preview player plays the take too: the recording's stop handed it the songs without it.
        helper.videoPlayerHelper.setMusicEffects(helper.effectsManager.musicEffects)
    }
}
