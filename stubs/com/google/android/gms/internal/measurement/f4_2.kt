// Stand-in for a shortened, merged class: feature flags of the measurement SDK (like X2_2). No flag
// service is read here: each flag gives its default value through b().
package com.google.android.gms.internal.measurement

class f4_2 private constructor(private val defaultValue: Any?) {
    fun b(): Any? = defaultValue

    companion object {
        @JvmField val a = f4_2(false)
        @JvmField val b = f4_2(false)
        @JvmField val e = f4_2(false)
        @JvmField val f = f4_2(false)
        @JvmField val h = f4_2(false)
    }
}
