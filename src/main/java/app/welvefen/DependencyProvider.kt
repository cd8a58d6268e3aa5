/*
 * Wraps a dependency lookup as a zero-argument function: each call asks E1_2.z(activity) for a
 * CreationComponent when kind is 0, and for a CreationService otherwise.
 */
package app.welvefen

import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.google.android.gms.internal.measurement.E1_2
import component.CreationComponent
import service.CreationService

class DependencyProvider(
    @JvmField val activity: WelveFenActivity,
    @JvmField val kind: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> E1_2.z(activity).get<Any>(CreationComponent::class, null, null)
            else -> E1_2.z(activity).get<Any>(CreationService::class, null, null)
        }
    }
}
