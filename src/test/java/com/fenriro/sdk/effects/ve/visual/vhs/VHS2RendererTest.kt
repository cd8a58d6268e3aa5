package com.fenriro.sdk.effects.ve.visual.vhs

import android.util.Size
import java.nio.FloatBuffer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VHS2RendererTest {

    @Test
    fun loadsItsFontAndDrawsAFrame() {
        val renderer = VHS2Renderer(RuntimeEnvironment.getApplication().assets, Size(720, 1280))
        renderer.render(1, 0, FloatBuffer.allocate(8), 1.5f, 61.25f)
        renderer.release()
    }
}
