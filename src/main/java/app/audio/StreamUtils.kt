package app.audio

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Audio files written from raw samples. */
object StreamUtils {

    /**
     * Writes the 16-bit little-endian PCM frames [pcm] ([channelCount] interleaved channels at
     * [sampleRate] Hz) to [file] as a WAV file: the 44-byte RIFF header, then the samples.
     */
    @JvmStatic
    fun writeWav(file: File, pcm: ByteArray, channelCount: Int, sampleRate: Int) {
        val bitsPerSample = 16
        val blockAlign = channelCount * bitsPerSample / 8
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray(Charsets.US_ASCII))
            putInt(36 + pcm.size)
            put("WAVE".toByteArray(Charsets.US_ASCII))
            put("fmt ".toByteArray(Charsets.US_ASCII))
            putInt(16)
            putShort(1) // PCM
            putShort(channelCount.toShort())
            putInt(sampleRate)
            putInt(sampleRate * blockAlign)
            putShort(blockAlign.toShort())
            putShort(bitsPerSample.toShort())
            put("data".toByteArray(Charsets.US_ASCII))
            putInt(pcm.size)
        }
        file.outputStream().use {
            it.write(header.array())
            it.write(pcm)
        }
    }
}
