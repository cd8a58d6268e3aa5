package app.media3

/**
 * Makes the folder layout of the current editing session.
 */
interface AnimationEndListener {
    fun create(): MediaStorageLayout
}
