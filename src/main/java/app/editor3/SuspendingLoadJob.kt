/*
 * Coroutine body that asks the view model's tracks to prepare, passing null.
 */
package app.editor3

import kotlinx.coroutines.CoroutineScope

class SuspendingLoadJob(
  private val viewModel: EditorViewModel
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    viewModel.tracks.prepareTracks(null)
  }
}
