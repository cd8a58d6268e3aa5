// Stand-in for media3-extractor's AvcConfig (not served): reads an AVC decoder configuration
// record (avcC) into its SPS and PPS NAL units, each with a start code, in [a].
package V1

import androidx.media3.common.util.CodecSpecificDataUtil
import androidx.media3.common.util.ParsableByteArray

class d_2(@JvmField val a: List<ByteArray>) {
    companion object {
        @JvmStatic
        fun a(data: ParsableByteArray): d_2 {
            // configurationVersion, profile, compatibility and level
            data.skipBytes(4)
            val nalUnitLengthFieldLength = (data.readUnsignedByte() and 0x3) + 1
            require(nalUnitLengthFieldLength != 3) { "Unsupported NAL length field length" }
            val units = ArrayList<ByteArray>()
            val sequenceParameterSets = data.readUnsignedByte() and 0x1F
            repeat(sequenceParameterSets) { units.add(nalUnit(data)) }
            val pictureParameterSets = data.readUnsignedByte()
            repeat(pictureParameterSets) { units.add(nalUnit(data)) }
            return d_2(units)
        }

        private fun nalUnit(data: ParsableByteArray): ByteArray {
            val length = data.readUnsignedShort()
            val offset = data.position
            data.skipBytes(length)
            return CodecSpecificDataUtil.buildNalUnit(data.data, offset, length)
        }
    }
}
