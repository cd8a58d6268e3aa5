/*
 * Supplies a DurationFormatter as a zero-argument function so it can back a lazy property; the
 * lookup runs on each invoke.
 */
package app.camera.ui

import app.media3.DurationFormatter
import com.google.android.gms.internal.measurement.E1_2
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [DurationFormatter] registered under [qualifier] from the scope of [fragment].
 */
class DependencyProvider(
    private val fragment: CameraFragment,
    private val qualifier: Qualifier,
    private val type:Int
): Function0<DurationFormatter>
{
    /**
     * All three type branches make the same call, so the result depends only on fragment and
     * qualifier.
     */
    override fun invoke(): DurationFormatter =
        when(type)
        {
            0 ->
            {
                E1_2.z(fragment).get(DurationFormatter::class, qualifier)
            }

            1 ->
            {
                E1_2.z(fragment).get(DurationFormatter::class, qualifier)
            }

            else ->
            {
                E1_2.z(fragment).get(DurationFormatter::class, qualifier)
            }
        }
}
