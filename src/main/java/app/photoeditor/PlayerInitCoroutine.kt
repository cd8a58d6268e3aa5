package app.photoeditor

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The photo editor's step back that ClickHandler's kind 0 launches, beside ReleaseCoroutine's step forward: moves
 * the record back, then re-emits categories and effect texts.
 */
internal class PlayerInitCoroutine(
    private val viewModel: PhotoEditorViewModel
) : suspend (CoroutineScope) -> Unit {
    /** The form a launch from Java makes; the launch brings its own completion. */
    @Suppress("UNUSED_PARAMETER")
    constructor(viewModel: PhotoEditorViewModel, completion: Continuation<*>?) : this(viewModel)

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.photoEditorRepository.undoRecord()
        viewModel.emitAppliedEffectPositions()
        viewModel.reapplyEffects()
    }
}
