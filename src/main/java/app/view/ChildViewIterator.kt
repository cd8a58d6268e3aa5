/*
 * Walks a source by position, where kind decides how the source is sized and read. index is the
 * next position to read, so after next() it points one past the returned element.
 */
package app.view

import android.view.ViewGroup
import java.util.NoSuchElementException

/**
 * Iterates a [ViewGroup]'s children (kind 0), a read-only [kotlin.collections.AbstractList] (kind 1)
 * or an array (any other kind).
 */
public class ChildViewIterator<T : Any> public constructor(
    public val kind: Int,
    public val source: Any,
) : MutableIterator<T> {
    public var index: Int = 0

    /**
     * Arrays get kind 2, which falls through to the else branches.
     */
    public constructor(array: Array<T>) : this(2, array)

    override fun hasNext(): Boolean = when (kind) {
        0 -> index < (source as ViewGroup).childCount
        1 -> index < (source as kotlin.collections.AbstractList<*>).size
        else -> index < (source as Array<Any>).size
    }

    @Suppress("UNCHECKED_CAST")
    override fun next(): T = when (kind) {
        0 -> {
            val viewGroup = source as ViewGroup
            val child = viewGroup.getChildAt(index++)
                ?: throw IndexOutOfBoundsException()
            child as T
        }
        1 -> {
            val list = source as kotlin.collections.AbstractList<*>
            // Unlike the other kinds, this one checks bounds first and throws
            // NoSuchElementException without moving index.
            if (!hasNext()) throw NoSuchElementException()
            list[index++] as T
        }
        else -> {
            try {
                val array = source as Array<Any>
                array[index++] as T
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Steps index back so that a failed call leaves the iterator at the end.
                index--
                throw NoSuchElementException(e.message)
            }
        }
    }

    override fun remove(): Unit = when (kind) {
        // Removes the child last returned and moves index back: after next() returned child 2
        // (index 3), removal sets index to 2, and the next call returns what was child 3.
        0 -> (source as ViewGroup).removeViewAt(--index)
        1 -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
