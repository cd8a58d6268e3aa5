package app.captions2

/**
 * The tools of the editor V2 screen; at most one is selected at a time.
 */
enum class EditorTool {
    AI_REFRAME,
    CAPTIONS,
    COLORS,
    DRAW,
    EFFECTS,
    FILTERS,
    MASKS,
    MUSIC,
    PIXELATION,
    REMOVE_BG,
    SOUND,
    STICKERS,
    TEXT,
    TRANSITIONS,
    VISUAL;

    /** Whether this build offers the tool at all; the screen's own checks come on top. Every tool is offered. */
    val available: Boolean get() = true
}
