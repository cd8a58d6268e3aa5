package app.gallery

/**
 * Lists the device's media for a picker and keeps what it read until invalidated.
 */
interface SimpleMediaDataProvider {
    fun invalidate()
}
