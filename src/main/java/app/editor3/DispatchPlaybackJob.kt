/*
 * Coroutine body that collects the view model's playback dispatcher into a StateCollector built
 * from 9 and the overlay binding, returning when collect returns.
 */
package app.editor3

import app.editor.state.StateCollector
import app.databinding.OverlayBinding
import kotlinx.coroutines.CoroutineScope

class DispatchPlaybackJob(
  private val viewModel: EditorViewModel, private val request: OverlayBinding
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    viewModel.playbackDispatcher.collect(StateCollector(9, request))
  }
}
