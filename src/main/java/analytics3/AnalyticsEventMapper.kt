/*
 * Converts an event to its built map and adds the device OS release and a fixed SDK version entry.
 */
package analytics3

import analytics.events.EffectDescriptor
import analytics.events.EventConverter
import android.os.Build

class AnalyticsEventMapper : EventConverter {
    override fun map(event: EffectDescriptor): Map<*, *> {
        val m = event.build()
        return m + mapOf("os_version" to Build.VERSION.RELEASE, "sdk_version" to "1.2.15")
    }
}
