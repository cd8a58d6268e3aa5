package app.media3

/** The music player's state (buffering, playing, finished, ...). */
typealias PlaybackState = app.garnerex.GarneRexState
