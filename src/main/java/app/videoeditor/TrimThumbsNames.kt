package app.videoeditor

import app.captions2.ThumbHelper
import app.editor5.EditorConfig
import app.track.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbConfig
import editor.effects.TemplateEditorSessionState
import java.util.WeakHashMap
import template.editor.TemplateEditorFragment
import template.editor.TemplateEditorViewModel

// The trim sheet's names for the template editor's thumbs and clips (TrimThumbsSource).

/** A trim change: [pause] for a drag of the trim range, [fromUser] when the user moved it. */
fun TemplateEditorFragment.updateTrimmedVideo(video: VideoRecordRange, pause: Boolean, fromUser: Boolean) =
    handleTrimVideoChanged(video, pause, fromUser)

val TemplateEditorViewModel.thumbHelper: ThumbHelper get() = thumbsHelper

/** The template's segments are the session's clips. */
val TemplateEditorViewModel.template: TemplateEditorSessionState get() = sessionState
val TemplateEditorSessionState.segments: List<VideoRecordRange> get() = effects
val VideoRecordRange.video: VideoRecordRange get() = this
val VideoRecordRange.uri get() = sourceUri

val TemplateEditorViewModel.settings: EditorConfig get() = editorConfig
/** The span one screen of the timeline shows. */
val EditorConfig.screenDurationMs: Long get() = trimmerTimelineOneScreenDurationMs

/** The thumbs config (its count already scaled by the density). */
var ThumbHelper.params: ThumbConfig?
    get() = thumbConfig
    set(value) { thumbConfig = value }

/** The latest collected thumbs, null while none were collected. */
val ThumbHelper.thumbs get() = scope.replayCache.lastOrNull()

private val thumbDensities = WeakHashMap<ThumbHelper, Double>()

/** The screen density the thumbs count was scaled by. */
var ThumbHelper.density: Double
    get() = thumbDensities[this] ?: 1.0
    set(value) { thumbDensities[this] = value }

/** Restarts the thumbs collection for [videos] and loads those around [positionMs]. */
fun ThumbHelper.reloadThumbs(positionMs: Long, videos: List<VideoRecordRange>) = updateThumbs(positionMs, videos)

/** An audio edit state: [isAdd] while a track is being added, [effect] the edited music, [options] the music list. */
fun EditAudioAction(isAdd: Boolean, effect: com.fenriro.sdk.veui.domain.effects.EditorMusicEffect?, options: Collection<Any>) =
    EditAudioAction(enabled = isAdd, music = effect, actions = options.toList())

