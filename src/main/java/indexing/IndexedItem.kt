package indexing

/** An item ordered by its index. */
interface IndexedItem {
    val index: Int
}
