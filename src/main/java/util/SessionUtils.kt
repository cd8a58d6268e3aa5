package util

import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import effect.timeline.VisualTimedEffect

/** The trimmer's effects in the session's saved form. */
object SessionUtils {

    /**
     * The trimmer's transitions as saved timed effects: type 8 (transition), with the drawable named
     * by its simple class name, which is how the editor finds each one's provider again.
     */
    @JvmStatic
    fun toTimedEffects(effects: List<VisualTimedEffect>): List<SerializableTimedEffect> = effects.map {
        SerializableTimedEffect(
            it.drawable.javaClass.simpleName,
            it.startOnTimelineMs,
            it.effectDurationMs,
            it.name,
            it.uri.toString(),
            it.timelineIndex,
            8,
            "",
            it.v2Uuid,
        )
    }
}
