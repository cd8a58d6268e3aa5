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
    VISUAL,
}
