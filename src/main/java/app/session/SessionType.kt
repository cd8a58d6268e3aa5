package app.session

/** The screen a saved session was recorded in, and so the screen that restores it. */
enum class SessionType {
    CAMERA,
    TRIMMER,
    EDITOR,
    AI_CLIPPING,
}
