// Stand-in for media3's program-stream clock reader (PsDurationReader's SCR reading, not public), under
// the name the app's merged code gives it: the 33-bit system clock reference (90 kHz) of an MPEG-2 pack
// header whose start code was just read; a header whose marker bits don't fit gives "unset".
package psreader

import androidx.media3.common.util.ParsableByteArray

object ScrReader {
    private const val UNSET = -9223372036854775807L

    @JvmStatic
    fun readScrValue(packet: ParsableByteArray): Long {
        if (packet.bytesLeft() < 9) return UNSET
        val start = packet.position
        val b = IntArray(6) { packet.data[start + it].toInt() and 0xFF }
        // '01' prefix, then markers after SCR bits 30, 15 and 0, and after the extension.
        if (b[0] and 0xC4 != 0x44 || b[2] and 0x04 != 0x04 || b[4] and 0x04 != 0x04 || b[5] and 0x01 != 0x01) {
            return UNSET
        }
        return ((b[0].toLong() and 0x38) shl 27) or ((b[0].toLong() and 0x03) shl 28) or
            (b[1].toLong() shl 20) or ((b[2].toLong() and 0xF8) shl 12) or ((b[2].toLong() and 0x03) shl 13) or
            (b[3].toLong() shl 5) or (b[4].toLong() shr 3)
    }
}
