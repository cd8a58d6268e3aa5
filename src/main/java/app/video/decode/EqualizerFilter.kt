/*
 * Runs an ffmpeg audio filter graph over a file through FFmpegRunner, writing signed 16-bit
 * little-endian PCM to dest and overwriting it because of -y. The call blocks until the process
 * exits. Exit code 0 returns true; any other code reads the error stream, logs it and returns
 * false, while a failure to start propagates as an exception.
 */
package app.video.decode

import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import java.io.File
import java.io.IOException

class EqualizerFilter(private val ffmpeg: FFmpegRunner) {

    @Throws(IOException::class, InterruptedException::class, FFmpegException::class)
    fun applyFilter(src: File, dest: File, filterGraph: String): Boolean {
        val cmd = arrayOf(
                "-y", "-i", src.absolutePath,
                "-af", filterGraph,
                "-c:a", "pcm_s16le",
                dest.absolutePath
        )

        val proc = ffmpeg.execute(cmd)
        return if (proc.waitFor() == 0) true else {
            val errorString = proc.errorStream.reader().readText()
            Log.w(TAG, "ERROR $errorString", null)
            if (LogConfig.logListener != null) {
                SdkLog.log(TAG, "ERROR $errorString")
            }
            false
        }
    }

    private companion object {
        private const val TAG = "Equalizer"
    }
}
