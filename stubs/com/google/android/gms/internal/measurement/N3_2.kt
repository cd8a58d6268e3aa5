// Stand-in for a shortened, merged class: feature flags of the measurement SDK (like X2_2). No flag
// service is read here: each flag gives its default value through b().
package com.google.android.gms.internal.measurement

class N3_2 private constructor(private val defaultValue: Any?) {
    fun b(): Any? = defaultValue

    companion object {
        @JvmField val a = N3_2(false)
        @JvmField val b = N3_2(false)
        @JvmField val c = N3_2(false)
        @JvmField val g = N3_2(false)
        @JvmField val h = N3_2(false)
    }
}
