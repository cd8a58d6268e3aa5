package app.editor.state

import app.di.EditorCategory
import app.di.EffectCategory
import app.di.PhotoEditorActionEffect
import app.status.EditorState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class EditorHistoryTest {

    private fun effect(id: String) = PhotoEditorActionEffect(id, action = EffectCategory.ADJUST, effectType = EditorCategory.values()[0], iconResId = 0)
    private val first = HistoryRecord(listOf(effect("a")), emptySet(), emptySet(), emptySet(), emptySet())
    private val second = HistoryRecord(listOf(effect("a"), effect("b")), emptySet(), emptySet(), emptySet(), emptySet())
    private val empty = HistoryRecord(emptyList(), emptySet(), emptySet(), emptySet(), emptySet())

    @Test
    fun navigatorStaysWithinItemsAndGivesAnEmptyRecordBeforeTheFirst() = runBlocking {
        val navigator = ItemNavigator()
        navigator.items.value = listOf(first, second)

        assertEquals(empty, navigator.currentItem())
        assertEquals(first, navigator.moveNext())
        assertEquals(second, navigator.moveNext())
        assertEquals(second, navigator.moveNext())
        assertEquals(first, navigator.movePrevious())
        assertEquals(empty, navigator.movePrevious())
        assertEquals(empty, navigator.movePrevious())
        assertEquals(-1, navigator.index.value)
    }

    @Test
    fun runningStateYieldsOnlyToHigherPriorityAndPendingIsKept() {
        val holder = StateHolder()
        holder.updateState(EditorState.Running(2))
        holder.updateState(EditorState.Running(1))
        assertEquals(EditorState.Running(2), holder.state)
        holder.updateState(EditorState.Running(3))
        assertEquals(EditorState.Running(3), holder.state)

        holder.updateState(EditorState.Pending)
        assertEquals(EditorState.Running(3), holder.state)

        val pending = StateHolder(kotlinx.coroutines.flow.MutableStateFlow(EditorState.Pending))
        pending.updateState(EditorState.Done)
        assertEquals(EditorState.Pending, pending.state)
    }
}
