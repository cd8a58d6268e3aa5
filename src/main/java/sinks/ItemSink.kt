package sinks

import items.ItemHolder

/**
 * Collects wrapped items.
 */
interface ItemSink {
    fun add(holder: ItemHolder)
}
