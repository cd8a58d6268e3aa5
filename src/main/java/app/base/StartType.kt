package app.base

/** How a camera session starts: a new one, one restored from a saved session, or one for the gallery. */
enum class StartType {
    NEW_SESSION,
    RESTORED_SESSION,
    GALLERY_SESSION,
}
