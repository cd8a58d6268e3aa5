package editor.effects

import android.content.Context
import app.util3.EffectUtils
import app.util3.toTransitionEffect
import com.fenriro.sdk.core.effects.Effect2
import transition.TransitionEffectProvider

class EditorEffectsHolder(
    val context: Context,
    val editorEffects: EditorEffects
) {

    val effectProcessor: i_2 = TransitionEffectProvider().toTransitionEffect(context)

    /**
     * Built on first access, not at construction; unsynchronized, so read it from one thread only.
     */
    val lazyHelper by lazy(LazyThreadSafetyMode.NONE) {
        EffectUtils.toLazyHelper(
            editorEffects,
            context
        )
    }

    // The transitions list: no transition first, then one item per transition.
    val effects: List<Effect2> get() = listOf(effectProcessor) + lazyHelper

    // The transitions' items, whose icons a template's transitions show.
    val previews: List<Effect2> get() = lazyHelper
}
