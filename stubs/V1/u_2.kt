// Stand-in for media3-extractor's HevcConfig (not served): reads an HEVC decoder configuration
// record (hvcC) into one buffer of all its NAL units, each with a start code, in [a].
package V1

import androidx.media3.common.util.ParsableByteArray

class u_2(@JvmField val a: List<ByteArray>) {
    companion object {
        private val START_CODE = byteArrayOf(0, 0, 0, 1)

        @JvmStatic
        fun a(data: ParsableByteArray, layered: Boolean, vpsData: Any?): u_2 {
            // The fixed part of the record, up to lengthSizeMinusOne
            data.skipBytes(21)
            data.readUnsignedByte()
            val arrays = data.readUnsignedByte()
            val start = data.position
            var csdLength = 0
            repeat(arrays) {
                data.skipBytes(1)
                repeat(data.readUnsignedShort()) {
                    val length = data.readUnsignedShort()
                    csdLength += START_CODE.size + length
                    data.skipBytes(length)
                }
            }
            data.position = start
            val buffer = ByteArray(csdLength)
            var offset = 0
            repeat(arrays) {
                data.skipBytes(1)
                repeat(data.readUnsignedShort()) {
                    val length = data.readUnsignedShort()
                    System.arraycopy(START_CODE, 0, buffer, offset, START_CODE.size)
                    offset += START_CODE.size
                    System.arraycopy(data.data, data.position, buffer, offset, length)
                    offset += length
                    data.skipBytes(length)
                }
            }
            return u_2(if (csdLength == 0) emptyList() else listOf(buffer))
        }
    }
}
