package editor.effects

import app.video2.DurationHelper
import effect.timeline.Effects

/**
 * The effects repository's timeline: the video windows that the effects sit on (the view model
 * hands over its [DurationHelper]) and the times marked on it, such as a voice recording's start and end.
 */
class EffectsTimeline(private val repository: EditorEffectsRepository) {
    val marks = ArrayList<Long>()
    var durationHelper: DurationHelper? = null

    fun isInitialized(): Boolean = durationHelper?.getWindows()?.isNotEmpty() ?: false

    // The effects as they stand, copied for the export.
    fun buildTimelineState(): Effects = repository.effectsState.copy()
}
