package app.editor3

// Collecte la liste d'effets avec le collecteur de type 1.
internal class CollectActionsStarter(private val viewModel: EditorViewModel) {
    suspend fun start() {
        // Branch 1 casts each value to List, so this stateFlow must emit lists.
        viewModel.autoCutMusicHelper.stateFlow.collect(EffectsFlowCollector(viewModel, kind = 1))
    }
}

// The recommended sounds' track list.
private val adjust.PrireNixRecommendedSoundHelper.stateFlow get() = tracksFlow
