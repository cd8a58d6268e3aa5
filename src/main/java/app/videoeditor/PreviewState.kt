package app.videoeditor

/**
 * What the editor V2 preview is showing: the plain timeline or a tool over it.
 */
enum class PreviewState {
    DEFAULT,
    PAUSED,
    READY,
    PROCESSING,
    TRIMMER,
    STICKERS,
    TEXT_EFFECTS,
    PIXELATION,
    CAPTIONS,
    CAPTIONS_ENTERING,
    VOICE_RECORD,
    VOLUME,
}
