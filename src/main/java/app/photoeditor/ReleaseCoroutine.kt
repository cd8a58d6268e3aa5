package app.photoeditor

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal class ReleaseCoroutine(
    private val viewModel: PhotoEditorViewModel
) : suspend (CoroutineScope) -> Unit {
    /** The form a launch from Java makes (ClickHandler); the launch brings its own completion. */
    @Suppress("UNUSED_PARAMETER")
    constructor(viewModel: PhotoEditorViewModel, completion: Continuation<*>?) : this(viewModel)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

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
