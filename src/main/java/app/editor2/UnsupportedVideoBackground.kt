package app.editor2

/** A video picked as the camera's background that can't be played as one. */
class UnsupportedVideoBackground : Exception("Cannot apply video as a background resource!")
