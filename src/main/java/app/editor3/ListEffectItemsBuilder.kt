package app.editor3

import com.fenriro.sdk.core.effects.Effect2
import kotlinx.coroutines.CoroutineScope

// Construit les éléments d'effet (type 2002) à partir de effectsList.
internal class ListEffectItemsBuilder(private val viewModel: EditorViewModel) {
    /**
     * One item per entry, in effectsList order. An empty list gives no items. typeId 2002 tells
     * these apart from the 2001 items.
     */
    fun build(): List<Effect2> = viewModel.editorEffects.effectsList
        .map {
            Effect2(
                title = viewModel.context.getString(it.nameRes),
                typeId = 2002,
                provider = it,
                colorInt = it.colorRes,
                effectUri = io.sentry.config.a_2.b(viewModel.context, it.iconRes)
            )
        }

    /** The build as a coroutine's block, the form ScopeLauncher starts it in. */
    fun block(): suspend CoroutineScope.() -> List<Effect2> = { build() }
}

// The time effects: the registry's speed items, listed under the timeline type.
@Suppress("UNCHECKED_CAST")
private val editor.effects.EditorEffects.effectsList get() = time as List<effect.keys.EffectKeyItem>
