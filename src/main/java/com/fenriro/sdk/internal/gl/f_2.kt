package com.fenriro.sdk.internal.gl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.view.Surface
import app.frame.DataHolder

/**
 * The SDK's window surface: an EGL surface over a view's [Surface] on the EGL core [d] (a DataHolder of
 * the EGL core's role: display, context, config). [e] is the EGL surface, [i] the view surface it draws on.
 */
class f_2(@JvmField val d: Any) {
    @JvmField
    var e: Any? = EGL14.EGL_NO_SURFACE

    @JvmField
    var i: Surface? = null

    private val core: DataHolder get() = d as DataHolder

    /** Creates the EGL surface over [surface]; one surface at a time. */
    fun e(surface: Any) {
        check(e === EGL14.EGL_NO_SURFACE) { "surface already created" }
        val created = EGL14.eglCreateWindowSurface(
            core.primary as EGLDisplay, core.tertiary as EGLConfig, surface, intArrayOf(EGL14.EGL_NONE), 0
        )
        check(created != null && created != EGL14.EGL_NO_SURFACE) { "eglCreateWindowSurface failed: ${EGL14.eglGetError()}" }
        e = created
    }

    /** Makes the core's context current on this surface. */
    fun t() {
        val surface = e as EGLSurface
        if (!EGL14.eglMakeCurrent(core.primary as EGLDisplay, surface, surface, core.secondary as EGLContext)) {
            throw RuntimeException("eglMakeCurrent failed: ${EGL14.eglGetError()}")
        }
    }

    /** Destroys the EGL surface; the view surface stays its owner's. */
    fun x() {
        if (e !== EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(core.primary as EGLDisplay, e as EGLSurface)
            e = EGL14.EGL_NO_SURFACE
        }
    }
}
