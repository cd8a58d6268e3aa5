package app.common

import android.view.View

/**
 * Work posted to lay out [target] again ([kind] tells the posting classes apart: 2 the preview
 * video player, 23 the V2 timeline's video container): a view target is asked for a new layout
 * pass; other targets have nothing to lay out.
 */
class LayoutRunnable(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        (target as? View)?.requestLayout()
    }
}
