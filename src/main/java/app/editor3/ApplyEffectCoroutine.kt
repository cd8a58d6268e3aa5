package app.editor3

import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.effects.Effect2

internal suspend fun EditorViewModel.applyEffect(effect: Effect2) {
    // viewModelScope is passed so that any work it launches ends with the view model.
    arEffectHandler.selectMask(contentId = effect.a, scope = viewModelScope)
}
