// Stand-in for ZXing's Data Matrix data block (package-private in ZXing), under the name the app's merged
// decoder gives it: one interleaved block's codewords, of which the first [numDataCodewords] are data
// and the rest error correction.
package datamatrix

class DataBlock(@JvmField val codewords: ByteArray, @JvmField val numDataCodewords: Int)
