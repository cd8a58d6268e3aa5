package app.music.config

import com.fenriro.sdk.core.effects.EqualizerEffect
import effect.keys.EffectKeyItem
import effect.timeline.EqualizerEffectType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EffectListHolderTest {

    private val context = RuntimeEnvironment.getApplication()

    /** An equalizer choice whose effect applies [graph]. */
    private fun provider(graph: String) = object : EffectKeyItem {
        override val id = graph
        override val clazz: Class<*> = EqualizerEffect::class.java
        override val nameRes = android.R.string.ok
        override val iconRes = android.R.drawable.ic_media_play
        override val colorRes = android.R.color.transparent
        override fun provide() = EqualizerEffect { graph }
    }

    @Test
    fun noEffectLeadsTheListAndIsTheFallbackOfTheFilterGraphLookup() {
        val holder = EffectListHolder(
            context,
            arrayListOf(provider("aecho"), provider("vibrato"))
        )
        assertEquals(3, holder.effects.size)
        assertSame(holder.noEffect, holder.effects[0])
        assertSame(holder.effects[2], holder.findByFilterGraph(EqualizerEffect { "vibrato" }))
        assertSame(holder.noEffect, holder.findByFilterGraph(null))

        val empty = EffectListHolder(context, arrayListOf())
        assertTrue(empty.effects.isEmpty())
        assertSame(empty.noEffect, empty.findByFilterGraph(EqualizerEffect { "aecho" }))
    }

    @Test
    fun checkedGoesByIdentityAndActiveByEquality() {
        val holder = EffectListHolder(context, arrayListOf(provider("aecho")))
        val echo = holder.effects[1]
        val items = EffectListHolder.buildItems(ArrayList(holder.effects), holder.noEffect, echo.copy())

        assertEquals(listOf(true, false), items.map { it.effect.checked })
        assertEquals(listOf(EqualizerEffectType.INACTIVE, EqualizerEffectType.ACTIVE), items.map { it.type })
    }
}
