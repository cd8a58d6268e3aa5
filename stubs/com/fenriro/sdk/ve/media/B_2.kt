// Stand-in for a shortened, merged class: here the two texture-space matrices that a rotation is
// wrapped in, a moving the centre of the unit square back from the origin and b moving it to the
// origin, so that a × rotation × b turns a texture about its centre.
package com.fenriro.sdk.ve.media

import android.opengl.Matrix

object B_2 {
    @JvmField
    val a: FloatArray = FloatArray(16).also { Matrix.setIdentityM(it, 0); Matrix.translateM(it, 0, 0.5f, 0.5f, 0f) }

    @JvmField
    val b: FloatArray = FloatArray(16).also { Matrix.setIdentityM(it, 0); Matrix.translateM(it, 0, -0.5f, -0.5f, 0f) }
}
