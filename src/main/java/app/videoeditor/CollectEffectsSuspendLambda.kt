package app.videoeditor

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that hands every repository emission to ViewModelCollector with id 0.
 */
class CollectEffectsSuspendLambda(val viewModel: EditorV2ViewModel) : suspend (CoroutineScope) -> Unit {
    // Collects the repository flow; this call does not return normally
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.repository.flow.collect(ViewModelCollector(viewModel, 0))
    }
}
