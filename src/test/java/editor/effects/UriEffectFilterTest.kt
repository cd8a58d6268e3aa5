package editor.effects

import android.net.Uri
import com.fenriro.sdk.core.effects.Effect2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UriEffectFilterTest {

    private val effectUri = Uri.parse("file:///effects/rave")
    private val previewUri = Uri.parse("file:///previews/rave.png")
    private val effects = listOf(
        Effect2("Rave", 1, effectUri = effectUri, previewUri = previewUri),
        Effect2("Film", 1, effectUri = previewUri, previewUri = effectUri),
    )

    @Test
    fun effectModeMatchesTheEffectUriAndEveryOtherModeThePreviewUri() {
        val byEffect = effects.filter(UriEffectFilter(effectUri, UriEffectFilter.MODE_EFFECT_URI))
        val byPreview = effects.filter(UriEffectFilter(effectUri, UriEffectFilter.MODE_PREVIEW_URI))
        val otherMode = effects.filter(UriEffectFilter(effectUri, 7))

        assertEquals(listOf("Rave"), byEffect.map { it.title })
        assertEquals(listOf("Film"), byPreview.map { it.title })
        assertEquals(byPreview, otherMode)
    }
}
