/*
 * Groups an editor's effects by kind: visual, time and equalizer timeline effects, plus transition
 * providers.
 */
package editor.effects

import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import effect.timeline.TimelineEffect

data class EditorEffects(
    val visual: List<TimelineEffect>,
    val time: ArrayList<TimelineEffect>,
    val equalizer: ArrayList<TimelineEffect>,
    val transitions: List<TransitionEffectProvider<*>>,
)
