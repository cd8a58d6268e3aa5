package com.fenriro.sdk.effects.ve.transitions

import android.util.Size
import org.robolectric.RuntimeEnvironment
import com.fenriro.sdk.effects.ve.R
import com.fenriro.sdk.effects.ve.transitions.fade.FadeTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.intoDark.IntoDarkTransitionDrawable
import effect.keys.EffectKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransitionEffectProviderImplTest {

    @Test
    fun providesTransitionOfTheGivenDuration() {
        val context = RuntimeEnvironment.getApplication()
        val provider = TransitionEffectProviderImpl(context, 0.5f, EffectKey(FadeTransitionDrawable::class.java, "fade"))
        val drawable = provider.provide() as FadeTransitionDrawable
        assertEquals(0.5f, drawable.durationSec)
        assertEquals(8, drawable.type)
        assertEquals(R.string.transition_effect_fade, provider.titleRes)
        assertEquals(R.drawable.ic_default_effect, provider.thumbRes)
        assertNotEquals(drawable.uuid, (provider.provide() as FadeTransitionDrawable).uuid)
        val renderer = drawable.createEffectRenderer(Size(64, 64))
        assertTrue(renderer.javaClass.simpleName, renderer is DurationShaderEffect)
    }
}
