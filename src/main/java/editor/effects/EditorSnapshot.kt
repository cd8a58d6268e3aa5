package editor.effects

import app.effects.model.TextEffect
import app.track.VideoRecordRange
import effect.timeline.TimelineEffect
import effect.timeline.VisualTimedEffect
import transition.TransitionData

/**
 * An undo or redo command receives the snapshot stored with its action; what it returns (some
 * report success) is not read by the history.
 */
typealias EditorActionStrategy = (EditorSnapshot) -> Any?

/**
 * Every field defaults to empty or null, so each action fills only what it restores.
 */
data class EditorSnapshot(
    val undoEffect: TimelineEffect? = null,
    val redoEffect: TimelineEffect? = null,
    val transitionData: TransitionData? = null,
    val redoVideos: List<VideoRecordRange> = emptyList(),
    val undoVideos: List<VideoRecordRange> = emptyList(),
    val selectedVideo: VideoRecordRange? = null,
    val selectedVideoIndex: Int? = null,
    val playerPositionMs: Long? = null,
    val transitionEffects: List<Pair<TransitionData, VisualTimedEffect>> = emptyList(),
    val addDeleteFlow: Boolean = false,
    val redoCaptionEffects: List<TextEffect>? = null,
    val undoCaptionEffects: List<TextEffect>? = null,
    val undoCaptionStyle: TextEffect? = null,
    val redoCaptionText: TextEffect? = null,
    val undoCaptionText: TextEffect? = null,
    val redoCaptionData: CaptionRedoData? = null,
)
