/*
 * Clears the cache of each registered SettingsListener when memory pressure reaches
 * TRIM_MEMORY_RUNNING_LOW or higher; the other callbacks do nothing.
 */
package di.modules

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import app.hardware.ListenerRegistry
import app.hardware.SettingsListener

class CacheTrimCallbacks : ComponentCallbacks2 {

    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun onLowMemory() {}

    override fun onTrimMemory(level: Int) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            // Holding the registry's lock keeps code that also locks it from changing the list
            // during iteration.
            synchronized(ListenerRegistry) {
                ListenerRegistry.listeners.forEach(SettingsListener::clearCache)
            }
        }
    }
}
