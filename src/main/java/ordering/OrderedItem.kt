package ordering

/** An item ordered by its position. */
interface OrderedItem {
    val order: Int
}
