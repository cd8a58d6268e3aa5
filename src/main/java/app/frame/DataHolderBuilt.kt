package app.frame

import android.content.Context
import android.content.res.AssetManager
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.util.Log
import app.media7.MediaDurationReader
import logging.LogUtils
import java.io.File

/**
 * The roles of [DataHolder] that the tree uses, moved here from DataHolder.kt, which is left out of
 * the build (see the README): the EGL core (display, context, config) and the effect player's
 * resource manager (assets, storage and resources directories); and the trim job's holder that
 * VideoTrimWorker builds, which no role of DataHolder.kt covers; the constructor decides the role,
 * recorded in [variant].
 */
class DataHolder {
    @JvmField val variant: Int
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null
    @JvmField var tertiary: Any? = null
    @JvmField var flag: Boolean = false
    /** The EGL core's display (primary), under the name the SDK's surfaces and frame outputs read. */
    @JvmField var display: Any? = null

    // The resource manager's parts (variant 3), as the effect player's FarResourceManager reads them.
    val assets: AssetManager get() = primary as AssetManager
    val externalFilesDir: File get() = secondary as File
    val resourcesDir: File get() = tertiary as File
    val extractExternalResources: Boolean get() = flag

    // The trim job's holder (variant 14), as VideoTrimWorker reads it: its context, the video decoder
    // factory (secondary) and the duration reader; flag marks the job cancelled.
    val context: Context get() = primary as Context
    val durationReader: MediaDurationReader get() = tertiary as MediaDurationReader
    var isCancelled: Boolean
        get() = flag
        set(value) {
            flag = value
        }

    // A tap target's parts, as the crop gesture listener (mode 3) reads them: the preview that
    // takes single taps (primary) and the double-tap action (secondary).
    val data: Any? get() = primary
    val extra: Any? get() = secondary

    constructor(context: Context, decoderFactory: Any, durationReader: MediaDurationReader) {
        variant = 14
        primary = context
        secondary = decoderFactory
        tertiary = durationReader
    }

    constructor(sharedContext: EGLContext?, flags: Int, wrapCurrent: Boolean) {
        variant = 7
        primary = EGL14.EGL_NO_DISPLAY
        val display = primary as EGLDisplay?
        secondary = EGL14.EGL_NO_CONTEXT
        tertiary = null
        flag = false
        if (display !== EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("EGL already set up")
        }
        var shared = sharedContext
        // Wrapping adopts the current display and the given context; flag marks them as borrowed
        // so release() leaves them alive.
        if (wrapCurrent && shared != null) {
            if (shared == EGL14.EGL_NO_CONTEXT) {
                throw RuntimeException("Couldn't wrap EGL_NO_CONTEXT")
            }
            val currentDisplay = EGL14.eglGetCurrentDisplay()
            primary = currentDisplay
            secondary = shared
            EGL14.eglQueryContext(currentDisplay, shared, EGL14.EGL_CONTEXT_CLIENT_VERSION, IntArray(1), 0)
            tertiary = getConfig(flags, 3)
            flag = true
        } else {
            if (shared == null) {
                shared = EGL14.EGL_NO_CONTEXT
            }
            val newDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            primary = newDisplay
            if (newDisplay === EGL14.EGL_NO_DISPLAY) {
                throw RuntimeException("unable to get EGL14 display")
            }
            val version = IntArray(2)
            // eglInitialize writes the major version into version[0] and the minor into
            // version[1].
            if (!EGL14.eglInitialize(newDisplay, version, 0, version, 1)) {
                primary = null
                throw RuntimeException("unable to initialize EGL14")
            }
            val config = getConfig(flags, 3)
            if (config != null) {
                val attributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE)
                val context = EGL14.eglCreateContext(primary as EGLDisplay, config, shared, attributes, 0)
                // The GLES 3 context is kept only if EGL reports success; otherwise secondary
                // stays EGL_NO_CONTEXT and the fallback below runs.
                if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                    tertiary = config
                    secondary = context
                }
            }
            // Fall back to GLES 2 when a GLES 3 context could not be created
            if (secondary as EGLContext === EGL14.EGL_NO_CONTEXT) {
                val fallbackConfig = getConfig(flags, 2)
                    ?: throw RuntimeException("Unable to find a suitable EGLConfig")
                val attributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
                val context = EGL14.eglCreateContext(primary as EGLDisplay, fallbackConfig, shared, attributes, 0)
                // Throws if the GLES 2 context could not be created either.
                checkEglError("eglCreateContext")
                tertiary = fallbackConfig
                secondary = context
            }
            val values = IntArray(1)
            EGL14.eglQueryContext(
                primary as EGLDisplay,
                secondary as EGLContext,
                EGL14.EGL_CONTEXT_CLIENT_VERSION,
                values,
                0
            )
            // Logs the client version actually obtained, 3 or 2.
            LogUtils.log("EGL_CONTEXT_CLIENT_VERSION %d", values[0])
        }
        this.display = primary
    }

    constructor(assetManager: AssetManager, storageDir: File, flag: Boolean) {
        variant = 3
        primary = assetManager
        secondary = storageDir
        this.flag = flag
        // The resources directory lives under storageDir; the mkdirs result is not checked.
        val resourcesDir = File(storageDir.path + File.separator + "bnb-resources")
        if (!resourcesDir.exists()) {
            resourcesDir.mkdirs()
        }
        tertiary = resourcesDir
        File(resourcesDir, "android_nn").path
    }

    companion object {
        /**
         * Check EGL state.
         */
        @JvmStatic
        fun checkEglError(msg: String) {
            val error = EGL14.eglGetError()
            if (error != EGL14.EGL_SUCCESS) {
                throw RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error))
            }
        }
    }

    @Throws(Throwable::class)
    fun finalize() {
        // Only the EGL variant releases anything here, and only if a display is still held.
        when (variant) {
            7 -> if (primary as EGLDisplay? !== EGL14.EGL_NO_DISPLAY) {
                Log.w("fenriro_sdk", LogUtils.format("finalize: mEGLDisplay != EGL_NO_DISPLAY in EglCore"))
                release()
            }
        }
    }

    fun getConfig(flags: Int, version: Int): EGLConfig? {
        val attributes = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_DEPTH_SIZE, 0,
            // 68 = GLES 2 and GLES 3 renderable bits
            EGL14.EGL_RENDERABLE_TYPE, if (version >= 3) 68 else EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE, 0,
            EGL14.EGL_NONE
        )
        // Overwrites the placeholder EGL_NONE pair at indexes 12 and 13, so the EGL_NONE at index
        // 14 still ends the list.
        if ((flags and 1) != 0) {
            // EGL_RECORDABLE_ANDROID
            attributes[12] = 12610
            attributes[13] = 1
        }
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        // Asks for one config. If the call succeeds but nothing matches, configs[0] stays null.
        if (!EGL14.eglChooseConfig(primary as EGLDisplay?, attributes, 0, configs, 0, 1, numConfigs, 0)) {
            Log.w("fenriro_sdk", LogUtils.format("unable to find RGB8888 / %s EGLConfig", version))
            return null
        }
        return configs[0]
    }

    fun makeNothingCurrent() {
        val display = primary as EGLDisplay?
        if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            throw RuntimeException("eglMakeCurrent failed. Code " + EGL14.eglGetError())
        }
    }

    /** Posts the frame drawn on the EGL core's current draw surface. */
    fun swapBuffers() {
        EGL14.eglSwapBuffers(primary as EGLDisplay, EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW))
    }

    fun release() {
        val display = primary as EGLDisplay?
        if (display !== EGL14.EGL_NO_DISPLAY && !flag) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroyContext(primary as EGLDisplay?, secondary as EGLContext?)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(primary as EGLDisplay?)
        }
        primary = EGL14.EGL_NO_DISPLAY
        this.display = primary
        secondary = EGL14.EGL_NO_CONTEXT
        tertiary = null
    }
}
