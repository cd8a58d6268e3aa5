package media

import app.media3.CheckableData

/** One row of the clips' reorder list: the clip it moves ([value]). */
typealias ReorderItem = CheckableData<*>

val CheckableData<*>.value get() = data
