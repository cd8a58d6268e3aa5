package app.hardware

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A one-shot thread that reads the GPU's renderer name: message 0 makes a 1x1 off-screen GL ES 2
 * context, reads GL_RENDERER into [result] (empty when there is no GL) and ends the thread.
 * Setting [result] starts a new read; reading it waits (at most 5 s) for the answer.
 */
class RendererThread(name: String) : HandlerThread(name) {

    @Volatile
    private var answered = CountDownLatch(1)

    @Volatile
    private var renderer = ""

    lateinit var handler: Handler
        private set

    val isStarted: Boolean
        get() = isAlive

    var result: String
        get() {
            answered.await(5, TimeUnit.SECONDS)
            return renderer
        }
        set(value) {
            renderer = value
            answered = CountDownLatch(1)
        }

    /** Waits until the thread's looper runs, and makes the [handler] on it. */
    fun awaitStart() {
        handler = Handler(looper) { msg ->
            if (msg.what == 0) {
                renderer = runCatching { readRenderer() }.getOrNull().orEmpty()
                answered.countDown()
                quitSafely()
            }
            true
        }
    }

    private fun readRenderer(): String? {
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) return null
        try {
            val attributes = intArrayOf(
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE
            )
            val configs = arrayOfNulls<EGLConfig>(1)
            val count = IntArray(1)
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) return null
            val context = EGL14.eglCreateContext(
                display, configs[0], EGL14.EGL_NO_CONTEXT,
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0
            ) ?: return null
            val surface = EGL14.eglCreatePbufferSurface(
                display, configs[0], intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0
            )
            try {
                EGL14.eglMakeCurrent(display, surface, surface, context)
                return GLES20.glGetString(GLES20.GL_RENDERER)
            } finally {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                if (surface != null) EGL14.eglDestroySurface(display, surface)
                EGL14.eglDestroyContext(display, context)
            }
        } finally {
            EGL14.eglTerminate(display)
        }
    }
}
