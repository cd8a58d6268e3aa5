package app.editor3

import com.fenriro.sdk.core.effects.Effect2
import kotlinx.coroutines.CoroutineScope

// Construit les éléments d'effet (type 2001) à partir de effectsIterable.
internal class IterableEffectItemsBuilder(private val viewModel: EditorViewModel) {
    /**
     * One item per entry, in effectsIterable order. An empty source gives no items. typeId 2001
     * tells these apart from the 2002 items.
     */
    fun build(): List<Effect2> = viewModel.editorEffects.effectsIterable
        .map {
            Effect2(
                title = viewModel.context.getString(it.nameRes),
                typeId = 2001,
                provider = it,
                colorInt = it.colorRes,
                effectUri = io.sentry.config.a_2.b(viewModel.context, it.iconRes)
            )
        }

    /** The build as a coroutine's block, the form ScopeLauncher starts it in. */
    fun block(): suspend CoroutineScope.() -> List<Effect2> = { build() }
}

// The visual effects: the registry's visual providers, listed under the timeline type.
@Suppress("UNCHECKED_CAST")
private val editor.effects.EditorEffects.effectsIterable get() = visual as List<effect.keys.EffectKeyItem>
