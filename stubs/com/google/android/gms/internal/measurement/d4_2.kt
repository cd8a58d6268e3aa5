// Stand-in for a shortened, merged class: a flag registry of the measurement SDK (like V2_2). e holds
// the registry's current flag source; nothing sets one here, so its flags (f4_2) keep their defaults.
package com.google.android.gms.internal.measurement

import java.util.concurrent.atomic.AtomicReference

object d4_2 {
    @JvmField
    val e: AtomicReference<Any?> = AtomicReference(null)
}
