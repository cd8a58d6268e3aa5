package app.effects.media

/**
 * Where a video of the session comes from; exports report it by its lower-case name.
 */
enum class SourceType {
    CAMERA,
    CAMERA_SLIDESHOW,
    GALLERY,
    SLIDESHOW,
    PIP,
}
