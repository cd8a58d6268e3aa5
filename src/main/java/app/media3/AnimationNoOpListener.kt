package app.media3

/** The track check's result under the name the validator gives it. */
typealias AnimationNoOpListener = TrackArtwork
