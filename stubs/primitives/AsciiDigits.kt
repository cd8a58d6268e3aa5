// Stand-in for Guava's AsciiDigits table (private in com.google.common.primitives.Longs): the digit
// value of each ASCII character, 0-9 for '0'..'9', 10-35 for letters of either case, -1 otherwise.
package primitives

object AsciiDigits {
    @JvmField
    val digits: ByteArray = ByteArray(128) { code ->
        when (code.toChar()) {
            in '0'..'9' -> (code - '0'.code).toByte()
            in 'a'..'z' -> (code - 'a'.code + 10).toByte()
            in 'A'..'Z' -> (code - 'A'.code + 10).toByte()
            else -> -1
        }
    }
}
