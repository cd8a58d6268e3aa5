package app.navigation

import androidx.fragment.app.FragmentManager

/** Screens of an activity by their tags. */
object FragmentTags {
    /** Removes the screen shown under [tag], if there is one. */
    fun removeFragmentByTag(fragmentManager: FragmentManager, tag: String) {
        val fragment = fragmentManager.findFragmentByTag(tag) ?: return
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
