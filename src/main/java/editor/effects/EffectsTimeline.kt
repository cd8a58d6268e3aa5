package editor.effects

import app.video2.DurationHelper
import effect.timeline.AudioEffect
import effect.timeline.Effects
import java.util.Stack

/**
 * The effects repository's timeline: the video windows that the effects sit on (the view model
 * hands over its [DurationHelper]) and its time marks, the speed effects that music durations are
 * measured against (as the repository's updateMusicEffects does).
 */
class EffectsTimeline(private val repository: EditorEffectsRepository) {
    val marks: Stack<AudioEffect> get() = repository.effectsState.speedStack
    var durationHelper: DurationHelper? = null

    fun isInitialized(): Boolean = durationHelper?.getWindows()?.isNotEmpty() ?: false

    // The effects as they stand, copied for the export.
    fun buildTimelineState(): Effects = repository.effectsState.copy()
}
