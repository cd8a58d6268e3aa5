package template.editor

import app.track.VideoRecordRange
import app.video.player.VideoPlayer
import com.google.android.gms.internal.auth.i_2
import editor.effects.TemplateEditorSessionState
import app.effects.model.TextEffect
import app.video2.DurationHelper
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import editor.effects.TemplateEditorManager
import editor.effects.TextEffectRepository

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

// The template editor's names for members that stand elsewhere under other names.

/** A window's visual effect's start and end, as bundles and as total positions. */
val effect.timeline.VisualTimedEffect.startPoint: app.track.Dimensions get() = app.track.Dimensions(startWindow, startTime)
val effect.timeline.VisualTimedEffect.startIndex: Int get() = startTotal
val effect.timeline.VisualTimedEffect.endPoint: app.track.Dimensions get() = app.track.Dimensions(endWindow, endTime)
val effect.timeline.VisualTimedEffect.endIndex: Int get() = endTotal
val effect.timeline.VisualTimedEffect.effectUri: android.net.Uri get() = uri

/** The colour filter over the whole template video ([timeline] gives its length, [size] the frame). */
fun editor.effects.ColorEffectFactory.create(effect: com.fenriro.sdk.core.effects.Effect2, timeline: DurationHelper, size: android.util.Size) =
    createColorEffectFullVideo(effect, size, timeline)

val TemplateEditorManager.effectTimeline: DurationHelper get() = durationHelper
val TemplateEditorManager.effectDefaults: android.util.Size get() = videoSize

/** The text effects' repository, which styles the text being edited. */
val TemplateEditorManager.textEffectsController: TextEffectRepository get() = textEffectRepository
fun TextEffectRepository.createEditParams(effect: TextEffect) = prepareActionsViewStateByEffect(effect)
fun TextEffectRepository.startEditing(effect: TextEffect) = updateStyleByEffect(effect)
val TextEffect.textParams: jallalio.TextAppearanceParams get() = appearanceParams

/** A new text starts from the default style, with the empty text state. */
fun TextEffectRepository.createTextEffect() = resetStyles()
val TemplateEditorManager.textEditorParams: editor.effects.TextToEdit get() = textEffectRepository.currentState

/** A caption's move is mapped from its current coordinates (only captions come here). */
fun ObjectEffectCoordinatesParams.Companion.a(effect: TextEffect, current: ObjectEffectCoordinatesParams, params: ObjectEffectCoordinatesParams) =
    editor.effects.ObjectCoordinateMapper.remapCoordinates(effect, current, params)

/** A moved text's copy, stamped with the time of the move (as the V2 editor's copies). */
fun TextEffect.copy(coordinatesParams: ObjectEffectCoordinatesParams, updatedAt: Long) =
    copy(coordinatesParams = coordinatesParams, creationTimestampMs = updatedAt)

fun app.util3.EffectUtils.fillVertices(
    quad: com.fenriro.sdk.core.effects.QuadVertices, x: Float, y: Float, width: Float, height: Float,
    scale: Float, rotation: Float, matrix: android.graphics.Matrix,
) = app.camera.util.CameraImageUtils.transformQuad(quad, x, y, width, height, scale, rotation, matrix)

/** The effects tools' lists: the colour filter over the whole video, and the playing clip's visual effect. */
fun TemplateEditorManager.timedEffects() = visualEffects()
fun editor.effects.TemplateVisualEffects.globalEffect() = effects.firstOrNull { it.drawable.type == 0 }
fun editor.effects.TemplateVisualEffects.effectForVideo(window: Int) = findForWindow(window)
fun TemplateEditorManager.loadGlobalEffects(checkedUri: android.net.Uri, effect: effect.timeline.TimelineEffect?) =
    notifyColorEffectsChanged(checkedUri, effect)
fun TemplateEditorManager.loadVideoEffects(checkedUri: android.net.Uri, effect: effect.timeline.VisualTimedEffect?) =
    notifyPreviewSelected(checkedUri, effect)

/** The text bitmaps the template's texts were drawn into, let go with the screen. */
val TemplateEditorManager.effectsProcessor: HashMap<android.os.ParcelUuid, android.graphics.Bitmap> get() = textEffectRepository.bitmapCache

/** The manager starts no coroutine of its own (the view model collects its state): nothing runs under this job. */
val TemplateEditorManager.stateJob: kotlinx.coroutines.Job get() = kotlinx.coroutines.Job()

/** A sheet's touches outside its content go to the template editor's surface. */
var app.videoeditor.BaseDialogFragment.onOutsideMotionEvent: (android.view.MotionEvent) -> Unit
    get() = touchListener
    set(value) { touchListener = value }

fun app.videoeditor.EffectsBottomSheet.Companion.newInstance(supportsApplyAll: Boolean, supportsTouchOutside: Boolean, title: String, maxHeight: Int) =
    app.videoeditor.EditorFactory.createDialog(supportsApplyAll, supportsTouchOutside, title, maxHeight)

/** The board over the player: the video's place on the screen. */
fun com.fenriro.sdk.veui.ui.widget.BoardView.setScreenViewport(viewport: geometry.Viewport?) { screenViewport = viewport }

/** The board's effects at [position]. */
internal fun com.fenriro.sdk.veui.ui.widget.BoardView.s(effects: Set<app.effects.model.ObjectEffect>, position: Long) = setEffects(effects, position)

/** The text's background colour (a resource) behind its lines: the style's background with fill on, else none. */
val editor.effects.TextStyle.size: Int
    get() = if (fillBackground) backgroundColorRes else android.R.color.transparent

/** The template's export: the music among [music] and the visual effects go to the export's params. */
fun app.captions2.ExportHelper.prepareExport(
    checkDuration: Boolean, videoRanges: app.track.VideoRangeList, onActionNext: (Any?, Any?) -> Any?, useDraft: Boolean,
    extras: android.os.Bundle, music: List<effect.timeline.TimelineEffect>, videoVolume: Float, effects: effect.timeline.Effects,
) = export(checkDuration, videoRanges, { _, draft -> onActionNext(true, draft) }, useDraft, extras,
    music.filterIsInstance<app.audio.AudioItem>(), videoVolume, effects)

/** The player plays the sounds among the template's music effects. */
fun VideoPlayer.setMusicEffects(effects: List<effect.timeline.TimelineEffect>) = setMusicEffects(effects.filterIsInstance<app.audio.AudioItem>())

/** Only the visual timed effects of a template's state go on the player's visual stack. */
object TemplateVisualStack {
    fun toStack(effects: List<effect.timeline.TimelineEffect>) = effects.filterIsInstance<effect.timeline.VisualTimedEffect>()
}

internal fun com.fenriro.sdk.veui.ui.widget.EditorTextActionsView.setCurrentTextAlignment(alignment: app.gallery.host.TextAlignment) {
    currentTextAlignment = alignment
}

/** The trim sheet's timeline, which follows the player and shows the clips' thumbnails. */
val databinding.VideoTrimV2BottomSheetBinding.host get() = timeline
@Suppress("UNCHECKED_CAST")
fun com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View.setThumbs(thumbs: Map<*, *>) =
    binding.videoContainer.setThumbs(thumbs as Map<android.os.ParcelUuid, List<android.graphics.Bitmap>>)

/** The tools row's list. */
fun app.garnerex.ListItemAdapter.submit(items: List<*>) = submitList(items.filterNotNull())
fun <T> app.ui.GroupedAdapter<T, *>.setItems(list: List<T>) { items = list }

/** The trim sheet's thumbnails collector. */
val TemplateEditorViewModel.trimPreview: app.captions2.ThumbHelper get() = thumbsHelper
fun app.captions2.ThumbHelper.clear() = stop()

/** The screen's state; while the template's effects load (their progress shows), playback isn't resumed. */
val TemplateEditorViewModel.viewState: kotlinx.coroutines.flow.StateFlow<UiState> get() = uiState
val UiState.exportProgress: String? get() = loadingData?.text

/** The editor session the host keeps: the one session of the template editor. */
internal fun TemplateEditorFragment.requireEditorSession(): TemplateEditorSessionState =
    org.koin.java.KoinJavaComponent.get(TemplateEditorSessionState::class.java)

/** The view model works on [session]'s clips and effects. */
fun TemplateEditorViewModel.bindSession(session: TemplateEditorSessionState) {
    if (session === sessionState) return
    sessionState.effects.clear()
    sessionState.effects.addAll(session.effects)
    sessionState.effectsState = session.effectsState
}
