package app.camera.ui

import app.media3.DurationFormatter
import com.google.android.gms.internal.measurement.E1_2
import util.values.StringValue

/**
 * Resolves the [DurationFormatter] registered under [qualifier] from the scope of [fragment].
 */
class FormatterProvider(
    private val fragment:HandsFreeFragment,
    private val qualifier:StringValue,
    private val type:Int
): Function0<DurationFormatter>
{
    /**
     * Both type values perform the same lookup; the qualifier alone decides which formatter is
     * returned.
     */
    override fun invoke():DurationFormatter =
        when(type)
        {
            0 ->
            {
                E1_2.z(fragment).get(qualifier, null, DurationFormatter::class)
            }

            else ->
            {
                E1_2.z(fragment).get(qualifier, null, DurationFormatter::class)
            }
        }
}
