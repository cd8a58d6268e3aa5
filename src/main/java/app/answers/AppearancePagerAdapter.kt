package app.answers

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.gallery.host.ClickHandler
import app.pager.adapter.PagerAdapterBase
import kotlin.math.ceil

class AppearancePagerAdapter(
    val columns: Int,
    val colors: List<InteractionAppearanceParams>
) : PagerAdapterBase() {

    var onAppearanceChanged: (InteractionAppearanceParams) -> Unit = {}
    val clickHandler = ClickHandler(2, this)
    /**
     * Starts at -1, below any valid position.
     */
    var selectedPosition = -1

    /**
     * Pages are items divided by columns, rounded up: 7 colors in 3 columns give 3 pages. An empty
     * list gives 0 pages.
     */
    override fun getCount(): Int {
        val pages = colors.size.toDouble() / columns
        return ceil(pages).toInt()
    }

    override fun updateItem(container: ViewPager, objView: Any) {
        container.removeView(objView as View)
    }
}
