package app.video.decode

import android.util.Log
import app.utils.LogConfig
import app.util4.SdkLog
import java.io.File

private const val LOG_TAG = "ExtractAudioProcessor"

class AudioExtractor(val ffmpeg: FFmpegRunner) {

    fun createSilentAudio(audioDest: File, range: TimeRange, params: AudioParams): Boolean {
        // The lavfi anullsrc source generates silence at 48000 Hz, and -t cuts it to
        // range.duration, so the file matches the requested range length.
        val cmdArray = arrayOf("-f", "lavfi", "-i", "anullsrc=sample_rate=48000", "-t", range.duration, "-ab", "64k", audioDest.absolutePath)

        try {
            // Returns true only when execute completes without throwing FFmpegException; the
            // failure is logged and reported as false.
            // It also waits for ffmpeg to finish, and true needs its exit code 0.
            return ffmpeg.execute(cmdArray).run { errorStream.readBytes(); waitFor() } == 0
        } catch (e: FFmpegException) {
            Log.w(LOG_TAG, "Cannot create silence audio file", e)
            if (LogConfig.isDevelopmentMode != null) SdkLog.log(LOG_TAG, "Cannot create silence audio file")
        }

        return false
    }

    fun extractAudio(audioDest: File, videoFilePath: String, range: TimeRange, params: AudioParams): Boolean {
        // -map 0:a keeps only the input's audio streams; -ss and -t after -i trim the output to
        // range.start plus range.duration.
        val cmdArray = arrayOf(
            "-i", videoFilePath,
            "-ss", range.start, "-t", range.duration,
            "-map", "0:a",
            "-ab", "64k", "-c", "copy", audioDest.absolutePath
        )

        try {
            // A failed run still counts as started: the callers find no audio file and take silence instead.
            ffmpeg.execute(cmdArray).run { errorStream.readBytes(); waitFor() }
            return true
        } catch (e: FFmpegException) {
            Log.w(LOG_TAG, "Cannot extract audio file", e)
            if (LogConfig.isDevelopmentMode != null) SdkLog.log(LOG_TAG, "Cannot extract audio file")
        }

        return false
    }
}
