package app.gl

import android.opengl.EGL14
import android.opengl.EGLSurface
import egl.EglCore

/**
 * An offscreen (pbuffer) surface of width x height pixels on [eglCore]'s context, to draw into
 * without a window.
 */
class OffscreenSurface(private val eglCore: EglCore, val width: Int, val height: Int) {
    private var surface: EGLSurface = eglCore.createPbufferSurface(width, height)

    fun makeCurrent() {
        eglCore.makeCurrent(surface)
    }

    /** Destroys the surface; the core stays. */
    fun release() {
        if (surface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(eglCore.eglDisplay, surface)
        surface = EGL14.EGL_NO_SURFACE
    }
}
