// Stand-in for a shortened, merged class: the measurement SDK's feature flags. No flag service is
// read here: each flag gives its default value through b().
package com.google.android.gms.internal.measurement

class X2_2 private constructor(private val defaultValue: Any?) {
    fun b(): Any? = defaultValue

    companion object {
        @JvmField val a = X2_2(0L)
        @JvmField val e = X2_2(0L)
        @JvmField val l = X2_2("")
        @JvmField val n = X2_2(0L)
        @JvmField val o = X2_2(0L)
        @JvmField val r = X2_2(0L)
        @JvmField val s = X2_2(0L)
        @JvmField val F = X2_2(0L)
        @JvmField val G = X2_2(0L)
        @JvmField val K = X2_2("")
        @JvmField val N = X2_2(0L)
        @JvmField val Q = X2_2(0L)
        @JvmField val R = X2_2(0L)
        @JvmField val S = X2_2(0L)
        @JvmField val T = X2_2(0L)
        @JvmField val U = X2_2(0L)
        @JvmField val V = X2_2("")
        @JvmField val X = X2_2("")
        @JvmField val c0 = X2_2(0L)
        @JvmField val d0 = X2_2(0L)
        @JvmField val f0 = X2_2(0L)
        @JvmField val g0 = X2_2(0L)
        @JvmField val h0 = X2_2(0L)
        @JvmField val i0 = X2_2(0L)
        @JvmField val j0 = X2_2(0L)
        @JvmField val k0 = X2_2(0L)
        @JvmField val l0 = X2_2(0L)
        @JvmField val n0 = X2_2(0L)
        @JvmField val o0 = X2_2(0L)
        @JvmField val r0 = X2_2("")
        @JvmField val s0 = X2_2(0L)
    }
}
