package wav

import app.media7.WavHeader
import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

object WavHeaderReader {

    /**
     * Reads the format chunk of a RIFF/WAVE stream; chunks before it are skipped.
     */
    @Throws(IOException::class)
    fun readWavHeader(input: InputStream): WavHeader {
        val data = DataInputStream(input)
        val riff = ByteArray(12).also { data.readFully(it) }
        if (String(riff, 0, 4, Charsets.US_ASCII) != "RIFF" || String(riff, 8, 4, Charsets.US_ASCII) != "WAVE") {
            throw IOException("Not a WAVE file")
        }
        val chunkHeader = ByteArray(8)
        while (true) {
            data.readFully(chunkHeader)
            val size = ByteBuffer.wrap(chunkHeader, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
            if (String(chunkHeader, 0, 4, Charsets.US_ASCII) == "fmt ") {
                if (size < 16) throw IOException("Format chunk too short: $size")
                val fmt = ByteBuffer.wrap(ByteArray(16).also { data.readFully(it) }).order(ByteOrder.LITTLE_ENDIAN)
                val audioFormat = fmt.getShort(0)
                val channels = fmt.getShort(2)
                val sampleRate = fmt.getInt(4)
                val bitsPerSample = fmt.getShort(14)
                return WavHeader(audioFormat, channels, sampleRate, bitsPerSample)
            }
            // Chunks are padded to an even size.
            var left = size.toLong() + (size and 1)
            while (left > 0) {
                val skipped = data.skip(left)
                if (skipped <= 0) throw EOFException("No format chunk")
                left -= skipped
            }
        }
    }
}
