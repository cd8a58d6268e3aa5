// Stand-in for the SDK's internal GL helpers (not served): an offscreen (pbuffer) surface of
// width x height on an EGL core (app.frame.DataHolder's EGL role); t makes it current.
package com.fenriro.sdk.internal.gl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import app.frame.DataHolder

class d_2(@JvmField val d: DataHolder, width: Int, height: Int) {
    @JvmField val e: EGLSurface = EGL14.eglCreatePbufferSurface(
        d.primary as EGLDisplay, d.tertiary as EGLConfig,
        intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE), 0
    )

    fun t() {
        check(EGL14.eglMakeCurrent(d.primary as EGLDisplay, e, e, d.secondary as EGLContext)) { "eglMakeCurrent failed" }
    }
}
