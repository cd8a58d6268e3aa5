package editor.overlay

import androidx.lifecycle.MutableLiveData
import app.editor.PlaybackMode
import app.editor3.EditorViewModel
import app.video.player.VideoPlayer
import app.video2.DurationHelper

// The names the editor overlay's listeners read the V1 editor's view model by, pointed at its members.

/** The video's length in ms. */
val EditorViewModel.videoDuration: MutableLiveData<Int> get() = videoDurationLiveData

/** The playback position in ms. */
val EditorViewModel.currentPosition: MutableLiveData<Int> get() = positionLiveData

val EditorViewModel.playbackMode: MutableLiveData<PlaybackMode> get() = playbackModeLiveData

/** The clips' windows on the timeline. */
val EditorViewModel.timeline: DurationHelper get() = timeBundleHolder

val EditorViewModel.player: VideoPlayer? get() = videoPlayer

/** An effect applied from the overlay, reported as the editor screen's event. */
fun EditorViewModel.trackEffectApplied(screen: String, type: analytics2.EffectType) = trackEvent(screen, type)

/** Where the overlay reports mask events: the masks' view model. */
val EditorViewModel.analyticsTracker: app.editor5.MaskEffectsViewModel get() = arEffectHandler

fun app.editor5.MaskEffectsViewModel.trackEvent(eventName: String, maskName: String) = logMaskEvent(eventName, maskName)

/** The effects applied in the effects tab, newest last: what undo takes back. */
val EditorViewModel.undoStack: app.dispatch.EffectStack? get() = effectSelection

/** The drawable type the effects tab edits. */
val app.dispatch.EffectStack.effectType: Int get() = activeType
