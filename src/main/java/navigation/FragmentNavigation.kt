package navigation

import androidx.fragment.app.FragmentManager

/** Back-stack moves of the video editor's screens, whose back-stack entries are named by their tags. */
object FragmentNavigation {

    /** Pops the back stack down to the entry named [tag], that entry included. */
    fun popBackStackTo(fragmentManager: FragmentManager, tag: String) {
        fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
