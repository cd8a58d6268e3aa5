package app.editor3

import androidx.lifecycle.viewModelScope
import app.hardware.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Refreshes the config and builds the applied-effects state only while stateReady is false. It can
 * also start an effects refresh, and publishes the state unless the view model was cleared.
 */
class EditorStateSyncJob(
  private val viewModel: EditorViewModel,
  private val refresh: Boolean,
  private val publish: Boolean
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    viewModel.config.refreshState()

    if (!viewModel.stateReady.get()) {
      val repository = viewModel.effectsRepository
      viewModel.appliedEffectsLiveData.postValue(
        AppliedEffectsState(
          repository.hasAppliedEffects(),
          repository.hasSoundEffects(),
          repository.hasFilterEffects(),
          repository.hasOriginalSound(),
          viewModel.getPendingTracks().isNotEmpty() || repository.hasVolumeChanged(),
          repository.isMuted(),
          repository.hasTextEffects(),
          viewModel.hasMaskEffects(),
          repository.hasAudioRecords(),
          repository.hasStickerEffects(),
          viewModel.isAutoCutAvailable()
        )
      )
    }

    if (refresh) {
      // This is launched but not awaited, so publishState can run before refreshEffects completes.
      viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.background) {
        viewModel.refreshEffects()
      }
    }

    // After the view model is cleared, nothing is published.
    if (!viewModel.isCleared) {
      viewModel.publishState(publish)
    }
  }
}
