package app.media3

/** A maker of a view that a screen adds to its layout (the camera's spacer is one). */
interface ViewFactory
