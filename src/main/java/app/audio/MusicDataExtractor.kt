package app.audio

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import app.effects.media.SoundRawData
import app.media7.MediaDurationReader
import java.io.DataInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads a music track's data: its duration, and its sound as 16-bit samples (channels
 * interleaved) for the wave views. WAV files are read directly; other formats are decoded.
 */
class MusicDataExtractor(
    private val context: Context,
    private val durationReader: MediaDurationReader,
) {

    fun getDurationMs(uri: Uri): Long = durationReader.getDurationFromUri(context, uri)

    fun extractDuration(uri: Uri): Long = getDurationMs(uri)

    fun extract(uri: Uri): SoundRawData? = extractSoundWave(uri)

    fun extractMusicData(uri: Uri): SoundRawData? = extractSoundWave(uri)

    /** The track's samples, or null when it can't be read. */
    fun extractSoundWave(uri: Uri): SoundRawData? =
        try {
            readWav(uri) ?: decode(uri)
        } catch (e: IOException) {
            null
        } catch (e: IllegalStateException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }

    /** A 16-bit PCM WAV file's samples; null when the file is not one. */
    private fun readWav(uri: Uri): SoundRawData? {
        val input = context.contentResolver.openInputStream(uri) ?: return null
        DataInputStream(input.buffered()).use { data ->
            val riff = ByteArray(12)
            data.readFully(riff)
            if (String(riff, 0, 4, Charsets.US_ASCII) != "RIFF" || String(riff, 8, 4, Charsets.US_ASCII) != "WAVE") return null
            var channels = 0
            var sampleRate = 0
            var bits = 0
            val header = ByteArray(8)
            while (true) {
                data.readFully(header)
                val id = String(header, 0, 4, Charsets.US_ASCII)
                val size = ByteBuffer.wrap(header, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
                val body = ByteArray(size + (size and 1))
                data.readFully(body)
                val buffer = ByteBuffer.wrap(body, 0, size).order(ByteOrder.LITTLE_ENDIAN)
                if (id == "fmt ") {
                    channels = buffer.getShort(2).toInt()
                    sampleRate = buffer.getInt(4)
                    bits = buffer.getShort(14).toInt()
                } else if (id == "data") {
                    if (bits != 16 || channels == 0) return null
                    val shorts = ShortArray(size / 2)
                    buffer.asShortBuffer().get(shorts)
                    return SoundRawData(sampleRate, channels, shorts.toList())
                }
            }
        }
    }

    /** Decodes the first audio track to 16-bit PCM. */
    private fun decode(uri: Uri): SoundRawData? {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(context, uri, null)
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return null
            extractor.selectTrack(track)
            val format = extractor.getTrackFormat(track)
            val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            val samples = ArrayList<Short>()
            var outputFormat = format
            try {
                codec.configure(format, null, null, 0)
                codec.start()
                val info = MediaCodec.BufferInfo()
                var inputDone = false
                while (true) {
                    if (!inputDone) {
                        val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                        if (inIndex >= 0) {
                            val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                            if (size < 0) {
                                codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputDone = true
                            } else {
                                codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                                extractor.advance()
                            }
                        }
                    }
                    val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        outputFormat = codec.outputFormat
                    } else if (outIndex >= 0) {
                        val pcm = codec.getOutputBuffer(outIndex)!!.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                        while (pcm.hasRemaining()) samples.add(pcm.get())
                        codec.releaseOutputBuffer(outIndex, false)
                        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                    }
                }
            } finally {
                codec.release()
            }
            return SoundRawData(
                outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                samples
            )
        } finally {
            extractor.release()
        }
    }

    private companion object {
        const val TIMEOUT_US = 10_000L
    }
}
