package app.effects.actions

import app.editor3.EditorFragment
import com.fenriro.sdk.core.effects.Effect2
import effects.EffectPickerCallback

/**
 * The editor's effect picker listener: [fragment] is the host, and a held local effect let go pauses the playback,
 * which ends the effect at the playhead (EffectsFlowCollector).
 */
class ActionEffectCallback(val fragment: EditorFragment) : EffectPickerCallback {
    override val host: Any get() = fragment

    override fun resumePendingEffect(effect: Effect2) = fragment.viewModel.pausePlayback()
}
