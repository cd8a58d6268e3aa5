/*
 * Holds a list of HistoryRecord entries and a cursor into it, each in a MutableStateFlow, and
 * moves the cursor one step at a time. The no-argument constructor starts with an empty list and
 * cursor -1. moveNext and movePrevious emit the new cursor before reading the record through
 * currentItem.
 */
package app.editor.state

import com.fenriro.sdk.ve.data.aspect.AspectSettings
import kotlinx.coroutines.flow.MutableStateFlow

class ItemNavigator {
    val items: MutableStateFlow<Any>
    val index: MutableStateFlow<Any>
    val navigationState: MutableStateFlow<Any>

    constructor(initialAspectSettings: AspectSettings) {
        items = MutableStateFlow<Any>(initialAspectSettings)
        index = MutableStateFlow<Any>(emptyList<Any>())
        navigationState = MutableStateFlow<Any>(false)
    }

    constructor() {
        items = MutableStateFlow<Any>(emptyList<Any>())
        index = MutableStateFlow<Any>(-1)
        navigationState = MutableStateFlow<Any>(NavigationState(false, false))
    }

    /**
     * A cursor outside the list, including -1, yields a new record built from empty collections
     * instead of null.
     */
    fun currentItem(): HistoryRecord {
        val value = items.value as List<*>
        return value.getOrNull((index.value as Number).toInt()) as HistoryRecord?
            ?: HistoryRecord(emptyList(), emptySet(), emptySet(), emptySet(), emptySet())
    }

    suspend fun moveNext(): HistoryRecord {
        val b = this.index
        // The cursor stops at the last record: with three records, a cursor of 2 stays at 2.
        if ((b.value as Number).toInt() < (items.value as List<*>).size - 1) {
            b.emit((b.value as Number).toInt() + 1)
        }
        return currentItem()
    }

    suspend fun movePrevious(): HistoryRecord {
        val b = this.index
        // The cursor can fall to -1, one before the first record; from 0 it steps to -1, and
        // currentItem then returns the empty record.
        if ((b.value as Number).toInt() > -1) {
            b.emit((b.value as Number).toInt() - 1)
        }
        return currentItem()
    }
}
