// Stand-in for the ffmpeg program that the native SDK ships (libffmpegbnbexec.so, not in the tree): where it isn't
// installed, app.video.decode.FFmpegRunner hands the command here. Only the audio copy runs, as the captions'
// extraction asks for it (-i <video> -ss <start> -t <duration> -map 0:a ... -c copy <output>): the input's first
// audio track, read through android.media.MediaExtractor, is written unchanged over that range into an MPEG-4 file
// by MediaMuxer. Any other command (generated silence, concatenation, filters) isn't done here: it ends at once
// with exit code 1 and writes nothing, as a failed ffmpeg run does. The run happens before execute returns.
package ffmpeg

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer

object LocalFFmpeg {

    fun execute(cmd: Array<String>): Process {
        fun option(name: String) = cmd.indexOf(name).takeIf { it >= 0 && it + 1 < cmd.size }?.let { cmd[it + 1] }
        val input = option("-i")
        if (input == null || cmd.size < 2 || option("-map") != "0:a" || option("-c") != "copy" || "-f" in cmd) {
            return Finished(1, "not supported by this stand-in: ${cmd.joinToString(" ")}")
        }
        val startUs = microseconds(option("-ss") ?: "0")
        val endUs = option("-t")?.let { startUs + microseconds(it) } ?: Long.MAX_VALUE
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(input)
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return Finished(1, "Stream map '0:a' matches no streams.")
            extractor.selectTrack(track)
            val muxer = MediaMuxer(cmd.last(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val index = muxer.addTrack(extractor.getTrackFormat(track))
            muxer.start()
            val buffer = ByteBuffer.allocate(1 shl 20)
            val info = MediaCodec.BufferInfo()
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                val time = extractor.sampleTime
                if (size < 0 || time >= endUs) break
                if (time >= startUs) {
                    info.set(0, size, time - startUs, extractor.sampleFlags)
                    muxer.writeSampleData(index, buffer, info)
                }
                extractor.advance()
            }
            muxer.stop()
            muxer.release()
            return Finished(0, "")
        } catch (e: Exception) {
            return Finished(1, "$input: ${e.message}")
        } finally {
            extractor.release()
        }
    }

    /** ffmpeg's time: "1500ms", "250us" or seconds ("1.5"). */
    private fun microseconds(time: String): Long = when {
        time.endsWith("ms") -> time.removeSuffix("ms").toDouble() * 1_000
        time.endsWith("us") -> time.removeSuffix("us").toDouble()
        else -> time.removeSuffix("s").toDouble() * 1_000_000
    }.toLong()

    /** A run that has already ended with [code]; its error output is [message]. */
    private class Finished(private val code: Int, message: String) : Process() {
        private val error = message.toByteArray()
        override fun getOutputStream(): OutputStream = OutputStream.nullOutputStream()
        override fun getInputStream(): InputStream = InputStream.nullInputStream()
        override fun getErrorStream(): InputStream = ByteArrayInputStream(error)
        override fun waitFor() = code
        override fun exitValue() = code
        override fun destroy() {}
    }
}
