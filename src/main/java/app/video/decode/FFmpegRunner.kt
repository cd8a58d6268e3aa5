/*
 * Launches an ffmpeg executable kept in the app's native library directory as a child process,
 * logging the full command line first and returning the Process without waiting on it.
 */
package app.video.decode

import android.content.Context
import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import java.io.File
import java.io.IOException

class FFmpegRunner(context: Context) {
    private val nativeLibraryDir = context.applicationInfo.nativeLibraryDir

    @Throws(FFmpegException::class)
    fun execute(cmd: Array<String>): Process {
        val message = "FFmpeg execute cmd: " + cmd.joinToString(" ")
        Log.d(TAG, message)
        if (LogConfig.logListener != null) {
            SdkLog.log(TAG, message)
        }

        val command = arrayOf(File(nativeLibraryDir, "libffmpegbnbexec.so").absolutePath, *cmd)
        // Where the native SDK's ffmpeg isn't installed (no device here), its stand-in runs the command.
        if (!File(command[0]).canExecute()) return ffmpeg.LocalFFmpeg.execute(cmd)
        try {
            // Passing an env array gives the child only this variable, so it resolves its shared
            // libraries from the same native directory.
            val env = arrayOf("LD_LIBRARY_PATH=$nativeLibraryDir")
            return Runtime.getRuntime().exec(command, env)
        } catch (e: IOException) {
            // Only a failure to start the process is converted here; exit codes are left to the
            // caller.
            throw FFmpegException("Error during ffmpeg execution", e)
        }
    }

    private companion object {
        const val TAG = "FFMPEG"
    }
}
