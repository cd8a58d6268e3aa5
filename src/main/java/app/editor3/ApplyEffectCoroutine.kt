package app.editor3

import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.effects.Effect2

internal suspend fun EditorViewModel.applyEffect(effect: Effect2) {
    // viewModelScope is passed so that any work it launches ends with the view model.
    arEffectHandler.selectMask(contentId = effect.a, scope = viewModelScope)
}

// A mask tile's title is the mask's name; the view model's scope runs the download.
private val Effect2.a get() = title

private suspend fun app.editor5.MaskEffectsViewModel.selectMask(contentId: String, scope: kotlinx.coroutines.CoroutineScope) =
    selectMask(contentId, scope)
