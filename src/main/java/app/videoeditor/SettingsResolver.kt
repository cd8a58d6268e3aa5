/*
 * Lazy initializer that asks the scope obtained for its owner for a PlayerStateHelper, passing the
 * given parameters; every kind takes the same path.
 */
package app.videoeditor

import app.common.ValueProvider
import app.captions2.PlayerStateHelper

class SettingsResolver(val owner: PlayerStateHost, val parameters: ValueProvider, val kind: Int) :
    () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val scope = com.google.android.gms.internal.measurement.E1_2.z(owner)
            val type = PlayerStateHelper::class
            scope.get(null, parameters, type)
        }

        else -> {
            val scope = com.google.android.gms.internal.measurement.E1_2.z(owner)
            val type = PlayerStateHelper::class
            scope.get(null, parameters, type)
        }
    }
}
