package app.editor3

import com.fenriro.sdk.core.effects.Effect2
import editorcore.EffectsListState
import kotlin.jvm.internal.Ref

/**
 * The mask tab's list, set from each value of the masks' source that the effects list follows: the
 * items go in the order of [titles] (the masks' titles, sorted), unknown ones last. [isFirst] holds
 * until the first list is shown; it is shared with the observer that added this source.
 */
class SourceObserver(
    private val kind: Int,
    private val titles: List<String>,
    private val viewModel: EditorViewModel,
    private val isFirst: Ref.BooleanRef,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // The source hands on the mask list itself; any other value (a selection) only asks for the list again.
        val items = ((value as? List<*>) ?: viewModel.arEffectHandler.maskListLiveData.value).orEmpty().filterNotNull()
        val ordered = items.sortedBy { item ->
            titles.indexOf((item as? Effect2)?.title).let { if (it < 0) titles.size else it }
        }
        viewModel.effectsListLiveData.value = EffectsListState(ordered, true)
        isFirst.element = false
        return Unit
    }
}
