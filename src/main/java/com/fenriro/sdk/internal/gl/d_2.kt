package com.fenriro.sdk.internal.gl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import app.frame.DataHolder

/** The SDK's offscreen (pbuffer) surface of [width] x [height] on the EGL core [core], which keeps it current. */
class d_2(private val core: DataHolder, width: Int, height: Int) {
    private var surface: EGLSurface = EGL14.eglCreatePbufferSurface(
        core.primary as EGLDisplay, core.tertiary as EGLConfig,
        intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE), 0
    )?.takeIf { it != EGL14.EGL_NO_SURFACE } ?: throw RuntimeException("eglCreatePbufferSurface failed: ${EGL14.eglGetError()}")

    /** Makes the core's context current on this surface. */
    fun t() {
        if (!EGL14.eglMakeCurrent(core.primary as EGLDisplay, surface, surface, core.secondary as EGLContext)) {
            throw RuntimeException("eglMakeCurrent failed: ${EGL14.eglGetError()}")
        }
    }

    /** Destroys the surface. */
    fun x() {
        if (surface !== EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(core.primary as EGLDisplay, surface)
            surface = EGL14.EGL_NO_SURFACE
        }
    }
}
