package insets

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

/** The system bars over a screen. */
object SystemBars {
    /** The height in pixels of the navigation bar over [fragment]'s view; 0 while the view has no insets. */
    @JvmStatic
    fun navigationBarHeight(fragment: Fragment): Int {
        val insets = fragment.view?.let { ViewCompat.getRootWindowInsets(it) } ?: return 0
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
    }
}
