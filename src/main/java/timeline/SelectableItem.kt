package timeline

/**
 * An item of a list in which one item can be selected.
 */
data class SelectableItem<T>(val item: T, val isSelected: Boolean)
