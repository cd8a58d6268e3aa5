/*
 * Coroutine body that collects the render dispatcher into a StateCollector given 8 and the
 * fragment, returning only when collect returns.
 */
package app.editor3

import app.editor.state.StateCollector
import kotlinx.coroutines.CoroutineScope

class DispatchRenderJob(
  private val viewModel: EditorViewModel,
  private val presenter: EditorFragment
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    viewModel.renderDispatcher.collect(StateCollector(8, presenter))
  }
}
