package com.fenriro.sdk.ve.media

/**
 * The outcome of one decode step of a native decoder.
 */
enum class DecodeResult {
    FINISHED,
    PAUSED,
    FAILED
}
