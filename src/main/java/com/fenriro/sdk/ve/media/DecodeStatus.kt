package com.fenriro.sdk.ve.media

/**
 * Outcome of one decoding or formatting step, in the order of the native codes 0 to 3.
 */
enum class DecodeStatus {
    FINISHED,
    SUCCESS,
    FAILED,

    /** Nothing could be done now; the step is to be tried again. */
    RETRY_LATER
}
