package app.prirenix

import app.di.EditorCategory
import app.di.EffectCategory
import app.di.PhotoEditorActionEffect
import app.di.ToolbarState
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class SuspendMapperTest {

    @Test
    fun progressIsKeptUntilTheNewStateIsNoLongerAProgress() = runBlocking {
        val progress = Progress("track", 0)
        val success = Success("track", File("track.mp3"))

        assertSame(progress, SuspendMapper(0)(progress, Progress("track", 40)))
        assertSame(success, SuspendMapper(0)(progress, success))
    }

    @Test
    fun toolbarStateTellsWhetherTheCategoryHasEffectsAndIsAnAdjustment() = runBlocking {
        val effects = listOf(
            PhotoEditorActionEffect("smooth", action = EffectCategory.RETOUCH, effectType = EditorCategory.RETOUCH, iconResId = 0)
        )
        val retouch = SuspendMapper(2)(effects, EditorCategory.RETOUCH) as ToolbarState
        val filters = SuspendMapper(2)(effects, EditorCategory.FILTERS) as ToolbarState

        assertEquals(listOf(true, true), listOf(retouch.isCategoryAvailable, retouch.isAdjustmentCategory))
        assertEquals(listOf(false, false), listOf(filters.isCategoryAvailable, filters.isAdjustmentCategory))
    }
}
