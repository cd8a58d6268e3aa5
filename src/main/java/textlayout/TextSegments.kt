package textlayout

/**
 * The bounds of a text laid out in lines: where each line ends in the text the lines make
 * together, e.g. "ab" and "cde" give 2 and 5.
 */
fun List<String>.toTextSegments(): IntArray {
    var end = 0
    return IntArray(size) { index -> end += this[index].length; end }
}
