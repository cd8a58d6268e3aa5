package sorting

/** An item ordered by its key. */
interface KeyedItem {
    val key: String
}
