package di.modules

import android.content.ComponentCallbacks2
import app.hardware.ListenerRegistry
import app.hardware.SettingsListener
import org.junit.Assert.assertEquals
import org.junit.Test

class CacheTrimCallbacksTest {

    @Test
    fun runningLowAndWorseClearRegisteredCachesModerateDoesNot() {
        var clears = 0
        ListenerRegistry.register(object : SettingsListener {
            override fun clearCache() { clears++ }
        })
        val callbacks = CacheTrimCallbacks()

        callbacks.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE)
        assertEquals(0, clears)
        callbacks.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        assertEquals(1, clears)
        callbacks.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        assertEquals(2, clears)
    }
}
