/*
 * Coroutine body that refreshes config state, posts an applied-effects snapshot while state is not
 * ready, optionally refreshes effects, and then publishes state unless the view model is
 * destroyed.
 */
package app.editor3

import androidx.lifecycle.viewModelScope
import app.hardware.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EditorStateSyncJob(
  private val viewModel: EditorViewModel,
  private val refresh: Boolean,
  private val publish: Boolean
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    viewModel.config.refreshState()

    if (!viewModel.stateReady.get()) {
      val repository = viewModel.effectsRepository
      // postValue delivers the snapshot on the main thread, so this works from a background
      // coroutine; the fifth field is true when tracks are pending or the volume changed.
      viewModel.appliedEffectsLiveData.postValue(
        AppliedEffectsState(
          repository.hasEffectOfType0(),
          repository.hasAppliedEffects(),
          repository.hasEffectOfType1(),
          repository.hasEffectOfType4(),
          viewModel.getPendingTracks().isNotEmpty() || repository.hasVolumeChanged(),
          repository.hasEffectOfType7(),
          repository.hasEffectOfType2(),
          viewModel.hasMaskEffects(),
          repository.hasEffectOfType6(),
          repository.hasEffectOfType10(),
          viewModel.isAutoCutAvailable()
        )
      )
    }

    if (refresh) {
      // This is launched without being awaited, so publishState below can run before the refresh
      // finishes.
      viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.background) {
        viewModel.refreshEffects()
      }
    }

    if (!viewModel.isDestroyed.get()) {
      viewModel.publishState(publish)
    }
  }
}
