package app.di8

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import editor.effects.startKoinBehindTheLicence
import editor.effects.stopKoinAndLicence
import jallalio.TextAppearanceParams
import io.ion.app.NativeDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NativeDevice::class], instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer"])
class ObjectEffectsTimelineTest {

    @After
    fun tearDown() = stopKoinAndLicence()

    private val place = ObjectEffectCoordinatesParams(0.5f, 0.5f, 0.3f, 0.1f, 1f, 0f)

    @Test
    fun textsAndStickersArePlacedOnFreeRowsMovedAndRemovedOverTime() {
        // the object editors' masks need the face-AR effect player, which the photo editor's licence brings
        val viewModel = startKoinBehindTheLicence("""{"veSdk":"*","peSdk":"*","platforms":["Android"]}""").get<EffectEditorViewModel>()
        val length = viewModel.getDefaultEffectDurationMs()
        assertEquals(3000L, length)

        // added at the playback position (0 s) as the screen adds a rendered text, then two more
        fun addText(word: String): TextEffect {
            val row = viewModel.findNearestTimelineIndex(0, length, viewModel.getSelectedEffects()) ?: 0
            val text = TextEffect(
                ParcelUuid(UUID.randomUUID()), 0, length, row, place,
                appearanceParams = TextAppearanceParams(word, null, 0, 24f, intArrayOf(), 0, 0, 0, false, "sans-serif", false, 0L),
                bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888),
            )
            viewModel.updateEffects(viewModel.getSelectedEffects() + text, false)
            viewModel.onEffectSelected(text)
            return text
        }
        val title = addText("title")
        val subtitle = addText("subtitle")
        val third = addText("third")
        // rows 0 and 1 exist; a third text at the same time opens a new row
        assertEquals(listOf(0, 1, 2), listOf(title, subtitle, third).map { it.timelineIndex })
        assertEquals(third, viewModel.getSelectedEffect())

        val sticker = StickerEffect(ParcelUuid(UUID.randomUUID()), 5000, length, 0, place, 0L,
            Uri.parse("file:///gifs/cat.gif"), false, "cat", "")
        viewModel.updateEffects(viewModel.getSelectedEffects() + sticker, false)

        // the title moved to 4 s; the subtitle removed
        val moved = title.copy(startOnTimelineMs = 4000)
        assertEquals(true, viewModel.replaceEffect(moved))
        viewModel.removeEffect(subtitle)
        assertEquals(listOf(moved, third, sticker), viewModel.getSelectedEffects())
        // at 4 s row 0 is taken by the moved title, row 1 is free again
        assertEquals(1, viewModel.findNearestTimelineIndex(4000, length, viewModel.getSelectedEffects()))
    }
}
