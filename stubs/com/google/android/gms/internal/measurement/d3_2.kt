// Stand-in for a shortened, merged class: feature flags of the measurement SDK (like X2_2). No flag
// service is read here: each flag gives its default value through b().
package com.google.android.gms.internal.measurement

class d3_2 private constructor(private val defaultValue: Any?) {
    fun b(): Any? = defaultValue

    companion object {
        @JvmField val a = d3_2(false)
        @JvmField val c = d3_2(false)
    }
}
