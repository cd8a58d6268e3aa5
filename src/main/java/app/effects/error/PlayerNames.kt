package app.effects.error

// The player's types under the names their callers give them.
typealias PlaybackState = PlayerStatus
typealias ColorOnVideo = PlayerType
