package player

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import androidx.fragment.app.Fragment
import geometry.Viewport

/**
 * A screen that shows the player's picture in [Binding.playerView]; once that view is laid out,
 * its layout listener (LayoutChangeListener kind 6) hands the view's size on as its viewport.
 */
open class PlayerFragment : Fragment() {
    var viewBinding: Binding? = null

    class Binding(val playerView: PlayerView)
}

/** The player's surface, with the part of the screen it covers ([viewport], null until laid out). */
class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SurfaceView(context, attrs) {
    var viewport: Viewport? = null
        private set

    fun setScreenViewport(viewport: Viewport) {
        this.viewport = viewport
    }
}
