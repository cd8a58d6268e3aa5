package effect.keys

import android.util.Size
import app.captions2.TimelineUtils
import app.editor.session.SessionHelper
import app.license.Platform
import app.track.Dimensions
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.effects.ve.visual.FxEffectProvider
import com.fenriro.sdk.effects.ve.visual.zoom.ZoomDrawable
import editor.effects.EditorEffects
import editor.effects.EditorEffectsHolder
import editor.effects.EffectTimeRange
import editor.effects.VideoEffectsManager
import editor.effects.startKoinBehindTheLicence
import editor.effects.stopKoinAndLicence
import io.ion.app.NativeDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NativeDevice::class], instrumentedPackages = ["com.fenriro.sdk.core"])
class EffectsOnTheTimelineTest {

    @After
    fun tearDown() = stopKoinAndLicence()

    @Test
    fun aLicensedVisualEffectAndATransitionGoOnTheTimelineOverTheirRangesAndIntoThePlayer() {
        val koin = startKoinBehindTheLicence()
        val visual = (koin.get<EditorEffects>().visual as List<*>).filterIsInstance<FxEffectProvider>()
        assertTrue(visual.isNotEmpty())
        assertTrue(visual.all { EffectRegistry.getEffectId(it.clazz) in Platform.license().postProcessingEffects })
        val zoom = visual.single { it.clazz == ZoomDrawable::class.java }

        val manager = koin.get<VideoEffectsManager>()
        val frame = Size(720, 1280)
        val seconds1to3 = EffectTimeRange(0, Dimensions(0, 1000), Dimensions(0, 3000), 1000, 3000, 1000, 3000, null)
        val zoomed = TimelineUtils.createTimedEffect(Effect2("Zoom", 2002, provider = zoom), seconds1to3, frame, null)!!
        manager.addCheckableEffect(zoomed, null)
        val fade = koin.get<EditorEffectsHolder>().effects[1]
        val atTheCut = EffectTimeRange(0, Dimensions(0, 4000), Dimensions(1, 500), 4000, 4500, 4000, 4500, null)
        val transition = manager.addTransitionEffect(fade, atTheCut, frame)!!

        assertEquals(listOf(1000L to 2000L, 4000L to 500L),
            manager.currentEffects(true).map { it.startOnTimelineMs to it.effectDurationMs })
        assertEquals(listOf(zoomed, transition), manager.effectsStorage.visualStack.toList())
        assertTrue(zoomed.drawable is ZoomDrawable)
        assertEquals(2, koin.get<SessionHelper>().deserializeEditorEffects().effects.size)
    }
}
