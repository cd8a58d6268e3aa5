package app.hardware

/**
 * Holds a cache that is emptied when the system runs low on memory.
 */
interface SettingsListener {
    fun clearCache()
}
