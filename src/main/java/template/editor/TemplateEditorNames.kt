package template.editor

import app.track.VideoRecordRange
import app.video.player.VideoPlayer
import com.google.android.gms.internal.auth.i_2
import editor.effects.TemplateEditorSessionState

/** [videos] become [player]'s playlist, without a seek (the player keeps its position). */
fun i_2.Companion.z(player: VideoPlayer, videos: List<VideoRecordRange>) = player.setVideoRanges(-1, videos)

/** The session's clips, under the name the template editor's seek bar reads. */
val TemplateEditorSessionState.current: List<VideoRecordRange> get() = effects

/** The board's effect objects at a player position (the progress state the effects state hands on). */
internal fun ProgressState(position: Int, objects: List<*>) =
    ObjectEffectsState(position.toLong(), objects.map { it as app.effects.model.ObjectEffect })

/** The tools row's click callback (the clicked view, the EditorTool): TemplateEditorListener's id 0. */
typealias TemplateEditorItemCallbacks = TemplateEditorListener

/** The soft keyboard hidden from [view]'s window (e_2's Context.D, called with the context first). */
fun com.bumptech.glide.e_2.Companion.D(context: android.content.Context, view: android.view.View) =
    with(com.bumptech.glide.e_2) { context.D(view) }

/** The soft keyboard shown for [view], which takes the focus first. */
fun com.bumptech.glide.e_2.Companion.n(view: android.view.View, inputMethodManager: android.view.inputmethod.InputMethodManager) {
    view.requestFocus()
    inputMethodManager.showSoftInput(view, 0)
}

/**
 * The fragment's lazy video thumbnails adapter, built as TemplateEditorCallbacks id 0: each clip with
 * its duration in seconds; a tap on a clip's thumbnail seeks to it through id 4.
 */
internal fun lazy(mode: LazyThreadSafetyMode, callbacks: TemplateEditorCallbacks): Lazy<app.trimmer.ThumbsAdapter> =
    kotlin.lazy(mode) {
        val fragment = callbacks.fragment
        app.trimmer.ThumbsAdapter(fragment.imageLoader(), fragment.viewModel.secondsDurationFormatter) { video ->
            TemplateEditorCallbacks(fragment, 4).invoke(fragment.viewModel.sessionState.indexOfVideo(video))
        }
    }
