/*
 * Offers a list holding a single "none" effect, built from a string resource with an empty preview
 * Uri.
 */
package editor.effects

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.core.effects.Effect2

class NoneEffectProvider(
    val context: Context,
    private val editorEffects: EditorEffects
) {
    /**
     * Lazy, so noneEffect, declared below, is already set when the list is first read.
     */
    val availableEffects by lazy(LazyThreadSafetyMode.NONE) { listOf(noneEffect) }

    val noneEffect: Effect2 = Effect2(
        context.getString(2131952017),
        2001,
        previewUri = Uri.EMPTY
    )
}
