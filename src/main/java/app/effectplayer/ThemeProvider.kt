package app.effectplayer

import app.editor.session.DispatchTask0
import com.fenriro.sdk.core.effects.AutoCutRequest
import com.fenriro.sdk.visual_clip.VisualClip
import encoding.EncodingSettings
import kotlin.jvm.internal.Ref

/**
 * AI clipping's source of theme templates (JSON): [type] 0 has the VisualClip engine generate them
 * from the clips of the settings; callers ask no other type for themes.
 */
class ThemeProvider(val type: Int) {

    @Suppress("UNCHECKED_CAST")
    fun collectThemes(clip: VisualClip, request: AutoCutRequest, settings: EncodingSettings): List<String>? {
        val result = Ref.ObjectRef<Any?>()
        DispatchTask0(settings, result, this, request, clip).invoke()
        return result.element as List<String>?
    }
}
