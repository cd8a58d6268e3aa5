package editor.common

/** An item of a list where items can be selected, and whether it is. */
data class SelectableItem<T>(val item: T, val isSelected: Boolean)
