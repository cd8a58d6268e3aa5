package app.editor3

import com.fenriro.sdk.core.effects.Effect2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EffectComparatorTest {

    @Test
    fun importedEffectsSortByTypeDescending() {
        val effects = listOf(Effect2("a", 1), Effect2("b", 3), Effect2("c", 2))

        val sorted = effects.sortedWith(EffectComparator(1))

        assertEquals(listOf("b", "c", "a"), sorted.map { it.title })
    }
}
