package app.videoeditor

/**
 * What the editor V2 preview is showing: the plain timeline or a tool over it.
 */
enum class PreviewState {
    DEFAULT,
    PAUSED,
    PROCESSING,
    TRIMMER,
    STICKERS,
    TEXT_EFFECTS,
    PIXELATION,
    CAPTIONS,
    CAPTIONS_ENTERING,
    VOICE_RECORD,
    VOLUME,
    ;

    companion object {
        /** The editor takes a tool's click while its preview shows the plain timeline. */
        val READY get() = DEFAULT
    }
}
