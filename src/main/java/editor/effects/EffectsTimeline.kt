package editor.effects

import app.video2.DurationHelper
import effect.timeline.SpeedTimedEffect
import effect.timeline.Effects
import effect.timeline.TimedEffect
import java.util.Stack
import java.util.UUID

/**
 * The effects repository's timeline: the video windows that the effects sit on (the view model
 * hands over its [DurationHelper]) and its time marks, the speed effects that music durations are
 * measured against (as the repository's updateMusicEffects does), and the times marked on it.
 */
class EffectsTimeline(private val repository: EditorEffectsRepository) {
    val marks = app.timeline.TimeMarks(repository)
    var durationHelper: DurationHelper? = null

    // The effect placed on the video under this uuid, as the effects stacks hold it.
    fun findVideo(uuid: UUID): TimedEffect? = repository.effectsState.findEffect(uuid)

    fun isInitialized(): Boolean = durationHelper?.getWindows()?.isNotEmpty() ?: false

    // The effects as they stand, copied for the export.
    fun buildTimelineState(): Effects = repository.effectsState.copy()
}
