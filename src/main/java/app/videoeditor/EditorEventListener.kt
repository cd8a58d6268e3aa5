package app.videoeditor

import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect2
import effect.timeline.TimelineEffect

/**
 * Told what happens to an effect in an effects list: it must be downloaded first, it was picked
 * (with the timeline effect selected at the time), or the sheet applied it.
 */
interface EditorEventListener {
    fun onDownloadRequested(effect: CheckableEffect)

    fun onEffectSelected(effect: Effect2, selected: TimelineEffect?)

    fun onEffectApplied(effect: Effect2)
}
