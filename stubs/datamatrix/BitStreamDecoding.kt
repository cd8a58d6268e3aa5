// Stand-in for ZXing's Data Matrix bit-stream helpers (DecodedBitStreamParser's private tables and
// methods), under the name the app's merged decoder gives them: the C40 and Text character sets of the
// Data Matrix symbology, the split of a two-byte C40/Text pair into three values, and the removal of the
// 255-state randomising of Base 256 codewords.
package datamatrix

object BitStreamDecoding {
    private val digitsAndUpper = ('0'..'9') + ('A'..'Z')

    @JvmField
    val C40_BASIC_SET_CHARS: CharArray = (listOf('*', '*', '*', ' ') + digitsAndUpper).toCharArray()

    @JvmField
    val C40_SHIFT2_SET_CHARS: CharArray = "!\"#$%&'()*+,-./:;<=>?@[\\]^_".toCharArray()

    @JvmField
    val TEXT_BASIC_SET_CHARS: CharArray = (listOf('*', '*', '*', ' ') + ('0'..'9') + ('a'..'z')).toCharArray()

    @JvmField
    val TEXT_SHIFT2_SET_CHARS: CharArray = C40_SHIFT2_SET_CHARS

    @JvmField
    val TEXT_SHIFT3_SET_CHARS: CharArray = (listOf('`') + ('A'..'Z') + listOf('{', '|', '}', '~', 127.toChar())).toCharArray()

    /** The three values (0..39 each) packed in a C40/Text pair as 1600 * a + 40 * b + c + 1. */
    @JvmStatic
    fun parseTwoBytes(firstByte: Int, secondByte: Int, result: IntArray) {
        var value = (firstByte shl 8) + secondByte - 1
        result[0] = value / 1600
        value -= result[0] * 1600
        result[1] = value / 40
        result[2] = value - result[1] * 40
    }

    /** A Base 256 codeword at [position] (1-based) with its pseudo-random offset taken off. */
    @JvmStatic
    fun unrandomize255State(randomizedCodeword: Int, position: Int): Int {
        val pseudoRandom = 149 * position % 255 + 1
        val value = randomizedCodeword - pseudoRandom
        return if (value >= 0) value else value + 256
    }
}
