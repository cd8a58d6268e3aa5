package app.lut

import android.os.Looper
import android.util.Size
import app.captions2.TimelineUtils
import app.editor.session.SessionHelper
import app.editor3.EditorViewModel
import app.track.Dimensions
import com.fenriro.sdk.core.effects.Effect2
import editor.effects.EffectTimeRange
import editor.effects.VideoEffectsManager
import editor.effects.startKoinBehindTheLicence
import editor.effects.stopKoinAndLicence
import io.ion.app.NativeDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NativeDevice::class], instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer"])
class ColourFiltersJobTest {

    @After
    fun tearDown() = stopKoinAndLicence()

    @Test
    fun theAppsFiltersAreListedInBothEditorsAndTheChosenOneColoursTheWholeVideo() {
        val koin = startKoinBehindTheLicence("""{"veSdk":"*","peSdk":"*","platforms":["Android"]}""")
        val manager = koin.get<VideoEffectsManager>()
        val editorV1 = koin.get<EditorViewModel>().arEffectsMediator.apply { observeForever { } }
        // as the editor loads them: from the main thread; they load in the background
        val loading = CoroutineScope(Dispatchers.Main).launch { manager.getColorEffectFactory() }
        val listed = manager.arEffectsHandler.effectsLiveData
        val until = System.currentTimeMillis() + 10_000
        while ((!loading.isCompleted || listed.value.orEmpty().size < 2 || editorV1.value.orEmpty().size < 2) && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("", "Warm"), listed.value!!.map { it.a.name })
        assertEquals(listOf("", "Warm"), editorV1.value!!.map { it.a.name })
        val warm = listed.value!![1].a

        val filter = manager.getEffects().single { it.title == warm.name }
        assertEquals(1000, filter.typeId)
        val video = EffectTimeRange(0, Dimensions(0, 0), Dimensions(0, 5000), 0, 5000, 0, 5000, null)
        val coloured = TimelineUtils.createTimedEffect(filter, video, Size(720, 1280), null)!!
        manager.addCheckableEffect(coloured, null)

        assertEquals(listOf(coloured), manager.effectsStorage.visualStack.toList())
        assertTrue(coloured.drawable is LutEffect)
        assertEquals(1, koin.get<SessionHelper>().deserializeEditorEffects().effects.size)
    }
}
