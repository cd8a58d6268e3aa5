package media

/** One row of the clips' reorder list: the clip it moves ([value]). */
data class ReorderItem(val value: Any?)
