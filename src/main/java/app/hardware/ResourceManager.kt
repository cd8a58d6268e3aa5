package app.hardware

/**
 * Prepares and frees the resources that an effect player needs.
 */
interface ResourceManager {
    fun initialize()

    fun release()
}
