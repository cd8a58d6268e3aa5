package app.videoeditor

import android.util.Size
import app.editor5.EditorConfig
import app.editor5.VideoPlaylist
import app.track.VideoRecordRange
import com.fenriro.sdk.core.effects.Effect2
import editor.effects.VideoEffectsManager
import effect.timeline.TimelineEffect
import effect.timeline.VisualTimedEffect
import editor.effects.EffectTimeRange

// The V2 editor's names for members that its managers hold under other names.

/** The session's effects; with [music], add-audio buttons are left out. */
fun VideoEffectsManager.listEffects(music: Boolean): ArrayList<TimelineEffect> = currentEffects(music)

/** Shows [effects] as the session's effects (placeholders when empty, unless restored). */
fun VideoEffectsManager.setEffects(effects: List<TimelineEffect>, immediately: Boolean, restore: Boolean = false) =
    notifyContent(effects, immediately, isAddition = restore)

fun VideoEffectsManager.clearTransitions() = removeTransitions()

fun VideoEffectsManager.createTransitionEffect(effect: Effect2, params: EffectTimeRange, size: Size): VisualTimedEffect? =
    addTransitionEffect(effect, params, size)

/** Applies an effect's new start and duration. */
fun VideoEffectsManager.setTiming(effect: TimelineEffect) = updateEffect(effect)

fun VideoPlaylist.allVideos(): List<VideoRecordRange> = videos

fun VideoPlaylist.totalDurationMs(): Long = videos.sumOf { it.playDurationMs }

/** The timeline's longest content: the editor's cap on the total video duration. */
val EditorConfig.durationMs: Long get() = maxTotalVideoDurationMs


val editor.effects.FixedAspectRatio.ratio get() = aspectRatio

/** The V1 timeline editor screen, as the editor's state collectors name it. */
typealias TimelineEditorFragment = app.di8.TimelineEditorFragment

/** The captions sheet, whose dialog a discard event closes. */
typealias EditorDialogFragment = CaptionsBottomSheet

/** The preview's progress label reads the state's text and percentage. */
val PlaybackState.text: String get() = playbackProgressText
val PlaybackState.progress: Int get() = playbackProgress

/** Where the drag-drop sheet's list scrolls to (null: it stays). */
val ScrollableItems.position: Int? get() = scrollToPosition
