/*
 * Reports OpenGL ES errors for one renderer, tagging every message with its name and writing it to
 * the Android log, and to SdkLog when LogConfig.instance is set. checkGlError pulls codes from
 * glGetError until it returns GL_NO_ERROR, logError runs that check before logging its own
 * message, and logFatal logs and then throws.
 */
package gl

import android.opengl.GLES20
import android.opengl.GLU
import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig

/**
 * All code related with logging errors during GL operations
 */
class GlErrorReporter(val rendererName: String) {

    companion object {
        /**
         * Formats a code as hex plus GLU's text; 1280 gives "code: 0x500; message: " followed by
         * that text.
         */
        fun errorString(errorCode: Int): String {
            return ("code: 0x"
                    + Integer.toHexString(
                errorCode
            ) + "; message: " + GLU.gluErrorString(
                errorCode
            ) + ".")
        }
    }

    /**
     * Checks first, so pending GL errors are logged ahead of this message.
     */
    fun logError(errorMessage: String) {
        checkGlError(errorMessage)
        val finalErrorMessage = "[$rendererName] error: $errorMessage"
        Log.e("GLRenderer", finalErrorMessage, null)
        // SdkLog receives the message only while LogConfig.instance is set.
        if (LogConfig.instance != null) {
            SdkLog.log("GLRenderer", finalErrorMessage)
        }
    }

    fun logFatal(fatalMessage: String) {
        val finalFatalMessage = "[$rendererName] fatal: $fatalMessage"
        Log.e("GLRenderer", finalFatalMessage, null)
        if (LogConfig.instance != null) {
            SdkLog.log("GLRenderer", finalFatalMessage)
        }
        // Throws only after both logs are written.
        throw RuntimeException(finalFatalMessage)
    }

    /**
     * glGetError removes each code it returns, so the loop ends once the queue is empty.
     */
    fun checkGlError(message: String) {
        var error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            val fullMessage = "$message; ${errorString(error)}"
            logError(fullMessage)
            error = GLES20.glGetError()
            // drain the remaining errors from the queue
            while (error != GLES20.GL_NO_ERROR) {
                logError(errorString(error))
                error = GLES20.glGetError()
            }
        }
    }
}
