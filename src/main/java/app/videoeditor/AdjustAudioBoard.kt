package app.videoeditor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import editor.effects.EditorTimeline

/**
 * The session's effects as the adjust-audio screen's board draws them (its observer kind 3), laid out as the
 * editor's timeline holds them (EditorV2ViewModel.effectsLive), at the time the screen opens.
 */
val PreviewViewModel.effectsTimeline: LiveData<EditorTimeline?>
    get() {
        val effects = effectsManager.currentEffects(true)
        val lanes = maxOf(2, (effects.maxOfOrNull { it.timelineIndex } ?: 0) + 1)
        return MutableLiveData(EditorTimeline(effects, lanes, app.captions2.TimelineUtils.timeline, effect.timeline.Effects()))
    }
