package com.fenriro.sdk.playback

/**
 * How the preview player fits the video into its view: [FIT_SCREEN_HEIGHT] fits tall videos (9:16
 * or taller) to the view's height, [CENTER_INSIDE] always keeps the whole video inside the view.
 */
enum class PlayerScaleType {
    FIT_SCREEN_HEIGHT,
    CENTER_INSIDE
}
