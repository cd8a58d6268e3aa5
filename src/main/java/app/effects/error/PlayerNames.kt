package app.effects.error

import com.fenriro.sdk.playback.PlayerScaleType

// The player's types under the names their callers give them.
typealias ScaleMode = PlayerScaleType
typealias ScaleType = PlayerScaleType
typealias VideoScaleType = PlayerScaleType
typealias GarneRexArgs = PlayerScaleType
typealias PlaybackState = PlayerStatus
typealias ColorOnVideo = PlayerType
