package app.core.widget

import com.google.android.material.tabs.TabLayout

/**
 * Hands the position of each tab selected in a TabLayout to [onSelected]; [kind] 2 is the camera's
 * record-mode tabs (video, photo). Unselecting or reselecting a tab changes nothing.
 */
class TabSelectionListener(val kind: Int, private val onSelected: (Any?) -> Unit) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        onSelected(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
