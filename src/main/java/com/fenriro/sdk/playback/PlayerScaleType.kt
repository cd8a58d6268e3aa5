package com.fenriro.sdk.playback

/**
 * How the player fits a video into its view: FIT_SCREEN_HEIGHT fills the height for videos as tall
 * as 9:16 or taller; CENTER_INSIDE always shows the whole frame.
 */
enum class PlayerScaleType {
    FIT_SCREEN_HEIGHT,
    CENTER_INSIDE,
}
