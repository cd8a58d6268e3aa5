package app.editor2

/** The error shown when a picked video can't serve as the camera's background (its file is not a valid video). */
class UnsupportedVideoBackground : Exception("Cannot apply video as a background resource")
