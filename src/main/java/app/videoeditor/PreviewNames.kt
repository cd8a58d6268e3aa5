package app.videoeditor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.captions2.PlayerStateHelper
import app.captions2.VideoPlaylistHolder
import app.editor5.VideoPlaylist
import app.effects.model.ObjectEffect
import app.track.VideoRecordRange
import app.video2.DurationHelper
import editor.effects.TimelineSettings

// The names under which the V2 preview screen (VideoPreviewFragment) reads its view model's state.

/** The error states' holder, as the preview names it (the V2 editor's view model). */
typealias VideoEditorViewModel = EditorV2ViewModel

/** The editor state the preview restores: the timeline manager's playlist holder. */
val PreviewViewModel.editorState: VideoPlaylistHolder get() = timelineManager.shareManager

/** The playlist holder's clips, as live data. */
val VideoPlaylistHolder.videos: LiveData<VideoPlaylist> get() = playlistLiveData

/** The clips the playlist holds now (none before it is set). */
fun LiveData<VideoPlaylist>.currentList(): List<VideoRecordRange> = value?.videos.orEmpty()

/** The preview's own timeline (its clips' windows and length). */
val PreviewViewModel.playbackTimeline: DurationHelper get() = pendingChanges

fun DurationHelper.setVideos(videos: List<VideoRecordRange>) = update(videos)

/** False once the helper found its player not prepared (it marks playback stopped). */
val PlayerStateHelper.isReady: MutableLiveData<Boolean> get() = playingState

/** The sticker board's part of the effects state: the object effects (stickers, texts, blurs). */
val TimelineSettings.stickerPipelineState: StickerPipelineState
    get() = StickerPipelineState(effects.filterIsInstance<ObjectEffect>().toSet())

/** The effects a preview's sticker board shows. */
class StickerPipelineState(val stickerBoard: Set<ObjectEffect>)

/** A player event's position label (empty when there is none). */
val app.video.player.VideoPlayer.Event?.positionText: String get() = this?.text.orEmpty()

/** A player event's seek bar maximum, the duration in ms (0 when there is none). */
val app.video.player.VideoPlayer.Event?.positionMax: Int get() = this?.durationMs ?: 0

/** The Android component whose Koin scope SettingsResolver takes the player helper from. */
typealias PlayerStateHost = android.content.ComponentCallbacks

/** Koin's get with its arguments in SettingsResolver's order: qualifier, parameters, type. */
fun org.koin.core.scope.Scope.get(
    qualifier: org.koin.core.qualifier.Qualifier?,
    parameters: () -> Any?,
    clazz: kotlin.reflect.KClass<*>,
): Any? = get<Any>(clazz, qualifier) { parameters() as org.koin.core.parameter.ParametersHolder }

/** The V2 editor's drawing layer takes touches only while drawing is on. */
fun android.view.View.setDrawingEnabled(enabled: Boolean) {
    isEnabled = enabled
}

/** The V2 editor's bottom panel of actions. */
val app.databinding.EditorV2Binding.actionsPanel: app.databinding.PanelBinding get() = panel

/** Whether the panel's two buttons take input (off while the pipette picks a colour). */
fun app.databinding.PanelBinding.setPanelEnabled(enabled: Boolean) {
    primary.isEnabled = enabled
    secondary.isEnabled = enabled
}

/** The preview's board (gestures off) takes the merged callback adapter as its listener: it places the effects. */
fun com.fenriro.sdk.veui.ui.widget.BoardView.setOnActionCallback(adapter: app.garnerex.MultiCallbackAdapter) {
    onActionCallback = adapter
}
