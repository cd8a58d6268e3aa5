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

/** The music track's waveform samples. */
val EditorViewModel.trackWaveform: MutableLiveData<List<Float>> get() = musicTrackState

/** The clips' windows and their total length. */
val EditorViewModel.playbackState: DurationHelper get() = timeBundleHolder

/** The seek bar's thumbnail collector. */
var EditorViewModel.thumbsCollector: com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler?
    get() = thumbnailGenerator
    set(value) { thumbnailGenerator = value }

/** Where thumbnail collectors are acquired, one per name. */
val EditorViewModel.thumbsCollectorFactory: editor.effects.ThumbnailHandlers get() = thumbCollectorsCache

/** The listener the thumbnails are reported to. */
val EditorViewModel.thumbsListener: com.fenriro.sdk.ve.thumbs.ThumbResultHandler get() = thumbsListenerWrapper

fun editor.effects.ThumbnailHandlers.create(name: String, listener: com.fenriro.sdk.ve.thumbs.ThumbSender, callback: app.editor.session.DispatchFunction0?) =
    acquireHandler(name, listener, callback)

/** Pending thumbnails are dropped; the collector stays ready. */
fun com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler.stop() = clearPending()

/** New parameters for the collector; true if they changed. */
fun com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler.submit(params: com.fenriro.sdk.ve.thumbs.ThumbRequestParams) = setParams(params)

/** The collection starts with the first frames. */
fun com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler.start() = com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler.stopAndCollectFirstFrames(this)
