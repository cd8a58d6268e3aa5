package session

/** A frame's data sent to the render thread (message 14) with its parameters. */
class ImageDataMessage(val params: Any?)
