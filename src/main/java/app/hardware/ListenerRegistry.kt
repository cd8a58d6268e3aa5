package app.hardware

/**
 * A process-wide set of settings listeners; registration is synchronized and duplicates are
 * ignored.
 */
object ListenerRegistry {

    val listeners = mutableSetOf<SettingsListener>()

    @Synchronized
    fun register(element: SettingsListener) {
        listeners.add(element)
    }
}
