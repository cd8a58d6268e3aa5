package app.timeline

import app.timeline2.TimelineActionCallback2
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import effect.timeline.TimelineEffect

/**
 * The built part of the merged [MultiFacadeAdapter] (app/timeline/MultiFacadeAdapter.kt is left out of the build:
 * its callbacks read library members that no public API offers). Its callers in the tree only read the values it
 * holds: [secondary] is the pinch callback that `DispatchingLambda` kind 15 calls with the accumulated span. As the
 * effects rows' callback of a timeline container ([primary]: kind 9 the V2 one, any other the V1 one), it gives the
 * rows the container's scroll and hands a tapped effect on to the container's screen.
 */
class MultiFacadeAdapter : TimelineActionCallback2 {

    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    constructor(kind: Int, secondary: Any?) {
        this.kind = kind
        this.secondary = secondary
    }

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /** The rows scroll with their container, as its strip does (the merged class's getScrollPosition). */
    override fun getScrollOffset(): Int = if (kind == 9) (primary as TimelineContainerV2View).k0 else (primary as TimelineContainerView).k0

    /** The V2 rows start where their container's time 0 stands, as the clips do (the merged class's getContentWidth). */
    override fun getLeftBound(): Int = if (kind == 9) (primary as TimelineContainerV2View).m0 else 0

    override fun onEffectClicked(effect: TimelineEffect) {
        when (kind) {
            9 -> {
                val callback = (primary as TimelineContainerV2View).actionCallback
                callback?.onEffectClicked(effect)
            }
            else -> {
                val callback = (primary as TimelineContainerView).actionCallback
                callback?.onEffectClicked(effect)
            }
        }
    }
}
