package app.photoeditor

internal class ReleaseCoroutine(
    private val viewModel: PhotoEditorViewModel
) {
    /**
     * Loads the record first, then re-emits categories and effect texts.
     */
    suspend operator fun invoke() {
        val photoEditorRepository = viewModel.photoEditorRepository
        photoEditorRepository.loadRecord()
        viewModel.emitAppliedEffectPositions()
        viewModel.reapplyEffects()
    }
}
