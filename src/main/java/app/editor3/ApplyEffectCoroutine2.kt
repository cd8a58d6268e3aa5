/*
 * Applies an AR effect by running a child coroutine on the given scope and awaiting its result. It
 * wraps that result in a VisualTimedEffect and adds it to the repository. Unless effects are still
 * loading, it then posts a new snapshot of which effect categories are present.
 */
package app.editor3

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import effect.timeline.VisualTimedEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun EditorViewModel.applyEffectCoroutine2(scope: CoroutineScope, effect: ArEffect) {
    val repository = effectsRepository
    val async = scope.async(block = CacheUriCoroutine(this, effect))
    repository.addTypedEffect(VisualTimedEffect(async.await() as com.fenriro.sdk.core.effects.r))
    // While the loading flag is set, as it is during the batch load in startEditorJobCoroutine, no
    // snapshot is posted. Without this check, every effect added in that batch would post its own
    // state.
    if (!_isLoadingEffects.get()) {
        appliedEffectsLiveData.postValue(
            AppliedEffectsState(
                containsColor = effectsRepository.hasEffectOfType0(),
                containsVisual = effectsRepository.hasEffectOfType1(),
                containsTime = effectsRepository.hasAppliedEffects(),
                containsMask = effectsRepository.hasEffectOfType4(),
                containsMusic = getPendingTracks().isNotEmpty() || effectsRepository.hasVolumeChanged(),
                containsText = effectsRepository.hasEffectOfType7(),
                containsSticker = effectsRepository.hasEffectOfType2(),
                containsInteraction = hasMaskEffects(),
                containsBlur = effectsRepository.hasEffectOfType6(),
                containsCaptions = effectsRepository.hasEffectOfType10(),
                showCaptions = isAutoCutAvailable(),
            )
        )
    }
}
