package app.media

import com.fenriro.sdk.core.effects.VertexBufferProvider
import java.nio.FloatBuffer

/**
 * The kinds of ModeFactory that the app's files make: the vertex buffer provider of the zoom and renderer transitions
 * (it holds no buffer), and the mode that the live data and the executor keep.
 * The rest of the class (ModeFactory.kt) reads library members that no public API offers and stays out of the build.
 */
class ModeFactory(@JvmField val mode: Int) : VertexBufferProvider {

    override fun getVertexBuffer(): FloatBuffer? {
        return null
    }
}
