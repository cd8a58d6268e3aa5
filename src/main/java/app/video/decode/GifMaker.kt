/*
 * Builds an ffmpeg command from a GifParams and a source video path, runs it, and waits for ffmpeg
 * to exit. The command cuts a time window from the source, scales it, can append a reversed copy,
 * sets the frame rate and can dither through a generated palette. Only exit status 0 counts as
 * success. On failure the stderr text is logged and the output file is deleted. The elapsed time
 * is logged either way.
 */
package app.video.decode

import android.os.SystemClock
import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig

private const val LOG_TAG = "GifMaker"

class GifMaker(val ffmpeg: FFmpegRunner) {

    fun makeGif(srcVideoPath: String, params: GifParams, overwrite: Boolean): Boolean {
        val message = "Make gif with params: $params"
        Log.d(LOG_TAG, message)
        if (LogConfig.isDevelopmentMode != null) SdkLog.log(LOG_TAG, message)

        // range and duration are the same object: first gives the seek point, and last minus first
        // gives the length.
        val range = params.sourceVideoRangeMs
        val duration = params.sourceVideoRangeMs
        val destFile = params.destFile

        val rangeStartMs = "${range.first}ms"
        // If first is 0 and last is 1000, the command gets -ss 0ms and -t 1000ms.
        val rangeDurationMs = "${duration.last - duration.first}ms"
        val width = params.width
        // Splits the stream in two and keeps frames 1 to 28 of one copy, since ffmpeg's trim drops
        // from end_frame onward. It then resets timestamps, reverses that copy and concatenates it
        // after the original, so playback runs forward and then back.
        val reverse =
            if (params.reverse) "split[rsrc][rtmp];" +
                    "[rtmp]trim=start_frame=1:end_frame=29,setpts=PTS-STARTPTS,reverse[reversed];" +
                    "[rsrc][reversed]concat,"
            else ""
        val fps = params.fps
        // palettegen builds a palette from one copy of the frames, and paletteuse maps the other
        // copy onto it; the leading comma joins this onto the fps filter.
        val dither = if (params.useDithering) ",split[psrc0][psrc1];" +
                "[psrc0]palettegen[palette];" +
                "[psrc1][palette]paletteuse"
        else ""

        // Without overwrite this entry is null and is dropped at 123, so ffmpeg never receives an
        // empty argument.
        val explicitOverwrite = if (overwrite) "-y" else null
        val command = arrayOf(
            "-ss", rangeStartMs,
            "-t", rangeDurationMs,
            "-i", srcVideoPath,
            "-filter_complex",
            "scale=$width:-1:flags=lanczos," + reverse + "fps=$fps$dither",
            explicitOverwrite,
            destFile.absolutePath
        )
        // The filter chain is scale to the given width with height -1, which keeps the aspect
        // ratio, then the optional reverse step, then fps.
        val commandList = command.filterNotNull()
        val cmdArray = commandList.toTypedArray()

        val startTime = SystemClock.elapsedRealtime()
        val process = ffmpeg.execute(cmdArray)
        // Closing stdin tells ffmpeg that no input will come on it.
        process.outputStream.close()
        // Blocks until ffmpeg exits.
        val status = process.waitFor()

        val isOk = status == 0

        if (!isOk) {
            val error = process.errorStream.reader().readText()

            val message = "ERROR $error"
            Log.w(LOG_TAG, message, null)
            if (LogConfig.isDevelopmentMode != null) SdkLog.log(LOG_TAG, message)

            // Removes any partial output, so a false result leaves no GIF behind.
            destFile.delete()
        }
        process.inputStream.close()
        process.errorStream.close()

        // The timing covers the ffmpeg run and is logged whether or not the run succeeded.
        val endTime = SystemClock.elapsedRealtime()
        val elapsed = endTime - startTime

        val message2 = "Gif exported in $elapsed ms"
        Log.d(LOG_TAG, message2)
        if (LogConfig.isDevelopmentMode != null) SdkLog.log(LOG_TAG, message2)

        return isOk
    }
}
