package app.effects.actions

import app.editor3.EditorFragment
import com.fenriro.sdk.core.effects.Effect2
import effects.EffectPickerCallback

/**
 * The editor's effect picker listener: [fragment] is the host, and releasing a held local effect
 * resumes playback along with it.
 */
class ActionEffectCallback(val fragment: EditorFragment) : EffectPickerCallback {
    override val host: Any get() = fragment

    override fun resumePendingEffect(effect: Effect2) = fragment.viewModel.resumePlaybackWithEffect()
}
