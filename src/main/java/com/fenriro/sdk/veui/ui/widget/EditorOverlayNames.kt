package com.fenriro.sdk.veui.ui.widget

import androidx.lifecycle.MutableLiveData
import app.audio.AudioItem
import app.editor5.ExoAudioPlayer
import app.editor5.PlayerAction
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import editor.effects.EditorEffectsRepository
import editor.overlay.OverlayCallbackAdapter
import editor.overlay.ThumbnailsParams
import editor.overlay.TimelineActionCallback

// The names EditorOverlayView (and the widgets beside it) call on the editor's classes, pointed at
// the members that hold them.

/** A live value as its compiled callers set it (setValue). */
internal fun <T> MutableLiveData<T>.i(value: T) {
    this.value = value
}

// The session's applied-effect flags, by the drawable types the editor's own flags use
// (EditorStateCallback): colour 0, visual 1, stickers 2, masks 4, blur 6, text 7, captions 10;
// time effects are the speed stack, music a changed volume.
internal fun EditorEffectsRepository.hasColorEffects() = hasEffectOfType0()
internal fun EditorEffectsRepository.hasVisualEffects() = hasEffectOfType1()
internal fun EditorEffectsRepository.hasTimeEffects() = hasAppliedEffects()
internal fun EditorEffectsRepository.hasMusic() = hasVolumeChanged()
internal fun EditorEffectsRepository.hasTextEffects() = hasEffectOfType7()
internal fun EditorEffectsRepository.hasStickers() = hasEffectOfType2()
internal fun EditorEffectsRepository.hasMaskEffects() = hasEffectOfType4()
internal fun EditorEffectsRepository.hasBlur() = hasEffectOfType6()
internal fun EditorEffectsRepository.hasCaptions() = hasEffectOfType10()

// The editor's music player plays one track: it is prepared once its player exists, the tracks
// handed to it play the first one's sound, and its volume goes through its own queue.
internal fun ExoAudioPlayer.isPrepared(): Boolean = player != null

internal fun ExoAudioPlayer.setTracks(tracks: List<AudioItem>) {
    tracks.firstOrNull()?.let { prepareTrack(it.playUri) }
}

internal fun ExoAudioPlayer.setVolume(volume: Float) = post(PlayerAction(this, volume))

/** The recommended music with its track offset (the start on its source) put back. */
internal fun EditorMusicEffect.copy(trimStartMs: Long): EditorMusicEffect = copy(startOnSourceMs = trimStartMs)

/** The overlay's callbacks serve the timeline's thumbnail strip: its thumb ratio and size. */
internal fun TimeLineEditorView.setActionCallback(adapter: OverlayCallbackAdapter) {
    actionCallback = object : TimelineActionCallback {
        override fun thumbAspectRatio(): Float? = adapter.getAspectRatio()

        override fun onThumbnailsParams(params: ThumbnailsParams) = adapter.onThumbsRequested(params)
    }
}

/** The editor screen's layout, bound on its view. */
internal fun app.editor3.EditorFragment.overlayBinding() = app.databinding.BeFragmentEditorBinding.bind(requireView())

/** A blur region's gesture callback, set as the board sets it. */
internal fun app.blur2.BlurEffectView.setActionCallback(callback: app.blur2.BlurActionCallback?) {
    actionCallback = callback
}

/** A bitmap effect's place on the board. */
internal val app.effects.model.BitmapEffect.coordinatesParams get() = coordinates

// The cover thumbnail strip's names for the export params' clips and the thumbnail collectors.
internal val app.editor5.ExportParamsHolder.project get() = params
internal val export.ExportTaskParams.timeline get() = videoRanges
internal val app.track.VideoRangeList.videos get() = data
internal val app.track.VideoRecordRange.playbackSpeed get() = speed
internal val app.track.VideoRecordRange.rangeStart get() = playFromMs
internal val app.track.VideoRecordRange.rangeEnd get() = playToMs

/** One clip's thumbnail request, its time range on the source as given (a fresh request id). */
@Suppress("UNUSED_PARAMETER")
internal fun ThumbVideoRequestParams(
    uri: android.net.Uri, speed: Float, range: ue.MediaTimeRange, rotation: com.fenriro.sdk.core.Rotation
) = com.fenriro.sdk.ve.thumbs.ThumbVideoRequestParams(android.os.ParcelUuid(java.util.UUID.randomUUID()), uri, range, rotation)

internal fun ThumbRequestParams(config: com.fenriro.sdk.ve.thumbs.ThumbConfig, videos: List<com.fenriro.sdk.ve.thumbs.ThumbVideoRequestParams>) =
    com.fenriro.sdk.ve.thumbs.ThumbRequestParams(config, ArrayList(videos))

internal fun editor.effects.ThumbnailHandlers.create(
    name: String, sender: com.fenriro.sdk.ve.thumbs.ThumbSender, callback: app.editor.session.DispatchFunction0?
) = acquireHandler(name, sender, callback)

internal fun com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler.setRequest(params: com.fenriro.sdk.ve.thumbs.ThumbRequestParams) = setParams(params)

internal fun com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler.Companion.start(collector: com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler) =
    com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler.stopAndCollectFirstFrames(collector)
