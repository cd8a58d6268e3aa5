package timeline

import effect.timeline.TimelineEffect

/** What the effects sheet was opened for: the effect that a pick replaces, if any. */
data class EffectParams(val replacedEffect: TimelineEffect?)
