package com.fenriro.sdk.core.effects

/**
 * Source of video.
 */
data class AutoCutVideoSource(
    /**
     * Path to file.
     */
    val path: String,
    /**
     * Start position of the video.
     */
    val startPosition: Float,
    /**
     * Duration of the video.
     */
    val duration: Float,
)
