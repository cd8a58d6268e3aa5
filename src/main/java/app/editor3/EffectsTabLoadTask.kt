package app.editor3

import editorcore.EffectsListState
import kotlinx.coroutines.CoroutineScope

/**
 * Fills the effects list of the tab that updateBlurEffectsSelection opened: 1001 the masks, 2001 the
 * visual effects, 2002 the time effects; any other tab stays empty.
 */
internal class EffectsTabLoadTask(
    private val viewModel: EditorViewModel,
    private val tabType: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val items: List<Any> = when (tabType) {
            1001 -> viewModel.arEffectHandler.maskListLiveData.value.orEmpty()
            2001 -> viewModel.editorEffects.visual
            2002 -> viewModel.editorEffects.time
            else -> emptyList()
        }
        viewModel.effectsListLiveData.value = EffectsListState(items, true)
    }
}
