// Stand-in for a shortened, merged class: the measurement SDK's flag registry. e holds the
// registry's current flag source; nothing sets one here, so flags keep their defaults (X2_2).
package com.google.android.gms.internal.measurement

import java.util.concurrent.atomic.AtomicReference

object V2_2 {
    @JvmField
    val e: AtomicReference<Any?> = AtomicReference(null)
}
