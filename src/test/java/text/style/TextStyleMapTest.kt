package text.style

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TextStyleMapTest {

    @Test
    fun everyGroupedStyleIdHasRenderSettingsAndSkippedIdsHaveNone() {
        val map = TextStyleMap()
        val grouped = map.typeToIds.values.flatten()

        assertEquals(grouped.toSet(), map.styleInfoById.keys)
        assertEquals(listOf(101L, 102L, 103L, 104L, 105L, 107L, 108L), map.typeToIds[TextStyleData.BASIC]!!.toList())
        assertNull(map.styleInfoById[106L])
        assertNull(map.styleInfoById[203L])
    }
}
