package reflect.descriptor

/** The place of an item in a list that is reordered by dragging. */
data class ItemPosition(val index: Int)
