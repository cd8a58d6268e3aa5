package app.track

/**
 * The screen the video editor opens on (intent extra EXTRA_ENTRY_POINT). WelveFenActivity picks
 * its title, permissions and first screen by ordinal, so the order is fixed.
 */
enum class EntryPoint {
    CAMERA,
    TRIMMER,
    DEFAULT,
    DRAFTS,
    EDITOR,
    PIP,
    AI_CLIPPING,
    TEMPLATES,
}
