package editing

import editor.effects.VideoEffectsManager
import effect.timeline.TimelineEffect

/** The effects manager's calls as the V2 editor makes them with their defaults. */
object EffectsManager {

    /** Shows [effects] on the manager's timeline: [immediately], over the [overlay], as an [isAddition]. */
    @JvmStatic
    fun applyEffects(
        manager: VideoEffectsManager,
        effects: List<TimelineEffect>,
        immediately: Boolean,
        overlay: Boolean,
        isAddition: Boolean,
        @Suppress("UNUSED_PARAMETER") mask: Int,
    ) = manager.notifyContent(effects, immediately, overlay, isAddition)
}
