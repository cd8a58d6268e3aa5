/*
 * Lazy initializer that resolves a DurationFormatter for BaseDialogFragment's formatter lazies.
 */
package app.videoeditor

import org.koin.core.qualifier.StringQualifier
import app.media3.DurationFormatter
import org.koin.core.qualifier.named

class ServiceResolver(val owner: BaseDialogFragment, val qualifier: StringQualifier, val kind: Int) :
    () -> Any? {
    /**
     * Whatever the kind, it gets a DurationFormatter from the scope obtained for the owner, under
     * a qualifier named after the given one.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val scope = com.google.android.gms.internal.measurement.E1_2.z(owner)
            val type = DurationFormatter::class
            scope.get(type, named(qualifier.value), null)
        }

        else -> {
            val scope = com.google.android.gms.internal.measurement.E1_2.z(owner)
            val type = DurationFormatter::class
            scope.get(type, named(qualifier.value), null)
        }
    }
}
