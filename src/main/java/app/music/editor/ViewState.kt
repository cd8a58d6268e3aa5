package app.music.editor

/**
 * The music editor's screen mode. EditorActionHandler lays the screen out by ordinal: editing, a
 * voice recording running, a recording stopped (undo shown), and the video volume sheet.
 */
enum class ViewState {
    EDIT_MUSIC,
    START_VOICE_RECORDING,
    STOP_VOICE_RECORDING,
    EDIT_VIDEO_VOLUME
}
