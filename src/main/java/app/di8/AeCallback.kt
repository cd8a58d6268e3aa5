package app.di8

import app.captions.model.CaptionState
import kotlinx.coroutines.flow.FlowCollector

/** Hands the captions processor's flows to the editor: kind 0 its progress, kind 1 its combined state. */
class AeCallback(private val owner: EffectEditorViewModel, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> owner.onCaptionsProgress(value as Int)
            else -> if (value is CaptionState) owner.onCaptionsStatusChanged(value)
        }
    }
}
