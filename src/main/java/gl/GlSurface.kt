package gl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.view.Surface
import egl.EglCore

/**
 * An EGL window surface of [eglCore] over a Surface or a SurfaceTexture: drawing goes to it while it
 * is current, swapBuffers hands the frame on (to the screen or an encoder's input surface).
 * [releaseSurface] also releases the Surface when this one is released.
 */
class GlSurface(private val eglCore: EglCore) {
    // Nullable: EGL14's constants are set by its native class initialisation, which a host
    // without the native EGL library (a JVM test) doesn't run.
    private var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE
    private var surface: Surface? = null
    private var releaseSurface = false

    constructor(eglCore: EglCore, surface: Any, releaseSurface: Boolean) : this(eglCore) {
        createWindowSurface(surface)
        if (surface is Surface) this.surface = surface
        this.releaseSurface = releaseSurface
    }

    /** Makes an EGL window surface over [surface] (a Surface or a SurfaceTexture). */
    fun createWindowSurface(surface: Any) {
        check(eglSurface == EGL14.EGL_NO_SURFACE) { "surface already created" }
        val display = eglCore.eglDisplay
        // The same attributes as the core's context, plus recordable for encoder input surfaces.
        val attributes = intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0)
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, intArrayOf(EGL14.EGL_NONE), 0)
        check(eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) { "eglCreateWindowSurface failed" }
    }

    fun makeCurrent() = eglCore.makeCurrent(eglSurface!!)

    /** Hands the drawn frame on; false when the surface is gone. */
    fun swapBuffers(): Boolean = EGL14.eglSwapBuffers(eglCore.eglDisplay, eglSurface)

    /** The time stamp, in nanoseconds, that the next swapped frame carries to an encoder. */
    fun setPresentationTime(nsecs: Long) {
        EGLExt.eglPresentationTimeANDROID(eglCore.eglDisplay, eglSurface, nsecs)
    }

    fun release() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(eglCore.eglDisplay, eglSurface)
        eglSurface = EGL14.EGL_NO_SURFACE
        if (releaseSurface) surface?.release()
        surface = null
    }

    private companion object {
        const val EGL_RECORDABLE_ANDROID = 0x3142
    }
}
