/*
 * Supplies a DurationFormatter for HandsFreeFragment as a zero-argument function, used as the
 * initializer of its lazy formatter properties.
 */
package app.camera.ui

import app.media3.DurationFormatter
import com.google.android.gms.internal.measurement.E1_2
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [DurationFormatter] registered under [qualifier] from the scope of [fragment].
 */
class FormatterProvider(
    private val fragment:HandsFreeFragment,
    private val qualifier: Qualifier,
    private val type:Int
): Function0<DurationFormatter>
{
    /**
     * Both type branches make the same call; HandsFreeFragment passes 0 and 1, but only the
     * qualifier tells its two formatters apart.
     */
    override fun invoke():DurationFormatter =
        when(type)
        {
            0 ->
            {
                E1_2.z(fragment).get(DurationFormatter::class, qualifier)
            }

            else ->
            {
                E1_2.z(fragment).get(DurationFormatter::class, qualifier)
            }
        }
}
