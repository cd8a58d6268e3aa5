package app.editor3

// Collecte l'état du pipeline avec le collecteur de type 0.
internal class CollectEffectsStarter(private val viewModel: EditorViewModel) {
    suspend fun start() {
        // collect suspends until effectStateFlow completes, so start does not return while states
        // keep arriving.
        viewModel.effectStateFlow.collect(EffectsFlowCollector(viewModel, kind = 0))
    }
}
