package editor.overlay

import androidx.lifecycle.MutableLiveData
import app.editor3.EditorViewModel
import app.track.Dimensions
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import effect.timeline.TimeRange
import effect.timeline.TimedEffect

// The names the overlay's undo button and effect animation read the editor by.

/** Whether undo is offered: the undo button's state (a mapped, hence mediator, live data). */
@Suppress("UNCHECKED_CAST")
val EditorViewModel.undoAvailable: MutableLiveData<Boolean> get() = undoAvailableLiveData as MutableLiveData<Boolean>

/** The effect a timed effect draws. */
val TimedEffect.effect: EffectDrawable get() = drawable

/** The overlay's timeline shows the effects as they were before the last one. */
fun EditorOverlayView.undoVideoEffect() = undoTimelineEffect()

/** A time bundle read as the clip's index and the position in it. */
val Dimensions.index: Int get() = width
val Dimensions.position: Int get() = height

/** The start of a timed range: its clip, the position in that clip and the total position. */
var TimeRange.startIndex: Int
    get() = startWindow
    set(value) { startWindow = value }
var TimeRange.startPosition: Int
    get() = startTime
    set(value) { startTime = value }
var TimeRange.startTotalPosition: Int
    get() = startTotal
    set(value) { startTotal = value }
