// Stand-in for the SDK's internal GL helpers (not served): a window surface over [surface] (a
// Surface or SurfaceTexture) on an EGL core (app.frame.DataHolder's EGL role, [d]); [e] is the EGL
// surface, and t makes it current.
package com.fenriro.sdk.internal.gl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import app.frame.DataHolder

class f_2(@JvmField val d: Any, surface: Any) {
    private val core get() = d as DataHolder
    @JvmField val e: Any = EGL14.eglCreateWindowSurface(
        core.primary as EGLDisplay, core.tertiary as EGLConfig, surface, intArrayOf(EGL14.EGL_NONE), 0
    )

    fun t() {
        val surface = e as android.opengl.EGLSurface
        check(EGL14.eglMakeCurrent(core.primary as EGLDisplay, surface, surface, core.secondary as EGLContext)) {
            "eglMakeCurrent failed"
        }
    }
}
