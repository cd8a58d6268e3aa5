package effect.keys

import com.fenriro.sdk.effects.ve.equalizer.ElfEqualizerEffect
import com.fenriro.sdk.effects.ve.transitions.whipup.WhipUpTransitionDrawable
import com.fenriro.sdk.effects.ve.visual.zoom.ZoomDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EffectRegistryTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun withoutALicenceNoEffectIsOfferedOrBuilt() {
        assertEquals(emptyList<Any>(), EffectRegistry.createVisualProviders(context, EffectRegistry.effectNames))
        assertEquals(emptyList<Any>(), EffectRegistry.createEqualizerProviders(context))
        assertEquals(emptyList<Any>(), EffectRegistry.createSpeedProviders(context))
        assertTrue(runCatching { ZoomDrawable() }.exceptionOrNull() is IllegalArgumentException)
        assertTrue(runCatching { ElfEqualizerEffect() }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun effectsAreKnownByIdAndNameAndTransitionsNeedNoLicence() {
        assertEquals(125L, EffectRegistry.getEffectId(ZoomDrawable::class.java))
        assertEquals(-1L, EffectRegistry.getEffectId(String::class.java))
        assertEquals("elf", EffectRegistry.getEffectName("ElfEqualizerEffect"))
        assertEquals(null, EffectRegistry.getEffectName("String"))
        // 46 visual, 2 speed, 7 voice and 27 transition effects, each under its own id.
        assertEquals(82, EffectRegistry.allEffects.size)

        val transitions = EffectRegistry.createTransitionProviders(context)
        assertEquals(27, transitions.size)
        assertTrue(transitions.first().provide() is WhipUpTransitionDrawable)
    }
}
