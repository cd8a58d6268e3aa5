package app.media5

import com.google.android.gms.internal.measurement.V2_2

/**
 * The flag registry read before each flag value.
 */
object I_2 {
    @JvmField
    val a: V2_2 = V2_2
}
