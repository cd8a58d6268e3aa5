package app.videoeditor

import android.util.Size
import app.editor.session.EditorSessionV2
import app.editor.session.SerializableEditorEffects
import app.editor.session.SerializableVideoPlaylist
import app.editor.session.SerializableVideoSource
import app.editor.session.SessionHelper
import app.track.VideoRecordRange
import editor.effects.VideoEffectsManager
import java.util.WeakHashMap

// The V2 editor's session restore (EditorV2Fragment.onViewCreated) reads the session and the
// effects manager under these names.

/** The session's clips and their playback ranges. */
val EditorSessionV2.videos: List<SerializableVideoSource> get() = playlist.sources
fun List<SerializableVideoSource>.toRanges(): List<VideoRecordRange> = map { it.toMediaSource() }

/** The session's effects: the stored objects (text, draw, sticker, blur) and the timed effects. */
val EditorSessionV2.effects: SerializableEditorEffects get() = editorEffectsParams
val SerializableEditorEffects.storedEffects get() = objects
val SerializableEditorEffects.timedEffects get() = effects

private val restoredSessions = WeakHashMap<VideoEffectsManager, EditorSessionV2>()

/**
 * The session being edited: its effects are the manager's current ones (editorSession), its
 * playlist and aspect those it was restored with.
 */
var VideoEffectsManager.session: EditorSessionV2
    get() {
        val restored = restoredSessions[this]
        return EditorSessionV2(
            restored?.playlist ?: SerializableVideoPlaylist(emptyList(), mutableListOf()),
            editorSession,
            restored?.aspectSettings
        )
    }
    set(value) {
        restoredSessions[this] = value
        editorSession = value.editorEffectsParams
    }

/** The preview size the restored overlays are built for. */
var VideoEffectsManager.preferredSize: Size
    get() = previewSize
    set(value) { previewSize = value }

/** Where the session's blur masks and thumbnails are stored. */
val VideoEffectsManager.sessionStore: SessionHelper get() = sessionHelper
