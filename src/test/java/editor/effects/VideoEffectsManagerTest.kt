package editor.effects

import android.graphics.Bitmap
import android.os.Looper
import android.os.ParcelUuid
import android.util.Size
import app.editor.session.SessionHelper
import app.effects.model.AddAudioButtonEffect
import app.effects.model.TextEffect
import app.track.Dimensions
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import jallalio.TextAppearanceParams
import kotlinx.coroutines.runBlocking
import io.ion.app.NativeDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NativeDevice::class], instrumentedPackages = ["com.fenriro.sdk.core"])
class VideoEffectsManagerTest {

    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = startKoinBehindTheLicence()
    }

    @After
    fun tearDown() = stopKoinAndLicence()

    private fun text(word: String, startMs: Long, durationMs: Long, row: Int) = TextEffect(
        ParcelUuid(UUID.randomUUID()), startMs, durationMs, row,
        ObjectEffectCoordinatesParams(0.5f, 0.5f, 0.4f, 0.1f, 1f, 0f),
        appearanceParams = TextAppearanceParams(word, null, 0, 24f, intArrayOf(), 0, 0, 0, false, "sans-serif", false, 0L),
        bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888),
    )

    // start and end (ms) of each overlay the player draws, by the object it shows
    private fun VideoEffectsManager.overlays() =
        effectsStorage.visualStack.associate { it.stableUuid to (it.startTotal to it.endTotal) }

    // an undo or redo posts the timeline to the main thread
    private fun VideoEffectsManager.startOf(effect: TextEffect): Long {
        shadowOf(Looper.getMainLooper()).idle()
        return currentEffects(true).single { it.uuid == effect.uuid }.startOnTimelineMs
    }

    @Test
    fun objectsAreAddedMovedAndDeletedOnTheTimelineWithUndoAndRedo() = runBlocking {
        val manager = koin.get<VideoEffectsManager>()
        val session = koin.get<SessionHelper>()
        assertTrue(manager.currentEffects(true).isEmpty())

        val title = text("title", 1000, 2000, 0)
        val credits = text("credits", 4000, 1000, 1)
        manager.setEffect(title)
        manager.setEffect(credits)
        assertEquals(listOf(title.uuid, credits.uuid), manager.currentEffects(true).map { it.uuid })
        assertEquals(mapOf(title.uuid to (1000 to 3000), credits.uuid to (4000 to 5000)), manager.overlays())
        assertEquals(2, session.deserializeEditorEffects().objects.size)

        // moved to 2.5 s and shortened to 0.5 s, then undone and redone
        val moved = title.copy(startOnTimelineMs = 2500, effectDurationMs = 500)
        manager.updateEffect(moved, overlay = true)
        assertEquals(2500 to 3000, manager.overlays()[title.uuid])
        val move = EditorSnapshot(undoEffect = title, redoEffect = moved)
        assertTrue(manager.setUndoRedoSnapshot(move, undo = true))
        assertEquals(1000 to 3000, manager.overlays()[title.uuid])
        assertEquals(1000L, manager.startOf(title))
        manager.setUndoRedoSnapshot(move, undo = false)
        assertEquals(2500L, manager.startOf(title))

        // deleted, then the deletion undone
        manager.removeEffect(credits)
        assertEquals(listOf(title.uuid), manager.currentEffects(true).map { it.uuid })
        assertEquals(setOf(title.uuid), manager.overlays().keys)
        assertEquals(1, session.deserializeEditorEffects().objects.size)
        manager.setUndoRedoSnapshot(EditorSnapshot(undoEffect = credits), undo = true)
        assertEquals(setOf(title.uuid, credits.uuid), manager.currentEffects(true).map { it.uuid }.toSet())
        assertEquals(4000 to 5000, manager.overlays()[credits.uuid])
    }

    @Test
    fun deletingCompactsTheRowsAnEmptyTimelineOffersMusicAndOnlyTransitionsGoInAsTransitions() = runBlocking {
        val manager = koin.get<VideoEffectsManager>()
        manager.hasVideoTrack = true
        val a = text("a", 0, 1000, 0)
        val b = text("b", 0, 1000, 1)
        val c = text("c", 0, 1000, 2)
        listOf(a, b, c).forEach { manager.setEffect(it) }
        manager.removeEffect(b)
        assertEquals(listOf(a.uuid to 0, c.uuid to 1), manager.currentEffects(true).map { it.uuid to it.timelineIndex })

        manager.removeEffects(listOf(a, c))
        assertTrue(manager.currentEffects().single() is AddAudioButtonEffect)
        assertTrue(manager.effectsStorage.visualStack.isEmpty())

        val range = EffectTimeRange(0, Dimensions(0, 0), Dimensions(0, 500), 0, 500, 0, 500, null)
        assertNull(manager.addTransitionEffect(Effect2("Zoom", 2002), range, Size(720, 1280)))
        assertFalse(manager.setUndoRedoSnapshot(EditorSnapshot(), undo = true))
    }
}
