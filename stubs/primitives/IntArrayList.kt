// Stand-in for Guava's int-array list view (Ints.asList's private IntArrayAsList): the ints of
// array[start until end] as a read-only List<Int>.
package primitives

class IntArrayList(val start: Int, val end: Int, val array: IntArray) : AbstractList<Int>(), RandomAccess {
    override val size: Int get() = end - start

    override fun get(index: Int): Int {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("index $index, size $size")
        return array[start + index]
    }
}
