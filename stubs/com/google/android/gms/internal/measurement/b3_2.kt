// Stand-in for a shortened, merged class: a flag group of the measurement SDK whose single
// instance e hands out its flag values (c3_2) through the supplier d. No flag service is read here.
package com.google.android.gms.internal.measurement

class b3_2 private constructor() {
    @JvmField
    val d = Supplier()

    class Supplier {
        @JvmField
        val d: Any = c3_2()
    }

    companion object {
        @JvmField
        val e = b3_2()
    }
}
