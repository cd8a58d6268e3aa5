package app.ui

import ui.prirenix.PrireNixFragment

/**
 * A scroll run once a list shows its new items, by [kind]; 2: the AI clipping screen's recommended
 * sounds go back to their first track.
 */
class ScrollToPositionAction(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        if (kind == 2) (target as PrireNixFragment).binding.sidePanel.listView.scrollToPosition(0)
    }
}
