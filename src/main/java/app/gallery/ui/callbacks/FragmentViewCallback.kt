package app.gallery.ui.callbacks

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.gallery.host.BaseFragment

/**
 * The insets callback of a screen (kind 4): the screen's [BaseFragment.views] keep clear of the
 * system bars, the top one by the status bar's height and each by the navigation bar's.
 */
class FragmentViewCallback(@JvmField val kind: Int, @JvmField val fragment: BaseFragment) :
    (View, WindowInsetsCompat) -> WindowInsetsCompat {

    override fun invoke(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        fragment.views.filterNotNull().forEachIndexed { i, it ->
            it.updatePadding(top = if (i == 0) bars.top else it.paddingTop, bottom = bars.bottom)
        }
        return insets
    }
}
