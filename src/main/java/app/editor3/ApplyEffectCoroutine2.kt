package app.editor3

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import effect.timeline.VisualTimedEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun EditorViewModel.applyEffectCoroutine2(scope: CoroutineScope, effect: ArEffect) {
    val repository = effectsRepository
    // The effect is resolved and awaited before it is added. If that fails, nothing is added.
    val async = scope.async(block = CacheUriCoroutine(this, effect))
    repository.addTypedEffect(VisualTimedEffect(async.await() as com.fenriro.sdk.core.effects.r))
    // During a bulk load the state snapshot is not published here.
    if (!_isLoadingEffects.get()) {
        appliedEffectsLiveData.i(
            AppliedEffectsState(
                hasMusicEffects  = effectsRepository.hasEffectOfType0(),
                hasText          = effectsRepository.hasEffectOfType1(),
                hasAnyEffects    = effectsRepository.hasAppliedEffects(),
                hasOtherEffects  = effectsRepository.hasEffectOfType4(),
                hasTrimmedOrCut  = getPendingTracks().isNotEmpty() || effectsRepository.hasVolumeChanged(),
                hasAudioVolume   = effectsRepository.hasEffectOfType7(),
                hasVideoVolume   = effectsRepository.hasEffectOfType2(),
                hasMaskEffects   = hasMaskEffects(),
                hasEffectOfType6 = effectsRepository.hasEffectOfType6(),
                hasEffectOfType10 = effectsRepository.hasEffectOfType10(),
                hasAutoCut       = isAutoCutAvailable(),
            )
        )
    }
}
