package app.types

/** Where a picture-in-picture source comes from: EXTRA is a video added beside the camera. */
enum class PipSourceType { EXTRA }
