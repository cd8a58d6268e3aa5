/*
 * Splits a list of appearance presets into ViewPager pages, each a row of up to columns color
 * swatches. Every swatch carries its InteractionAppearanceParams as its tag and shares one
 * ClickHandler, so a click is resolved from the tag rather than from a position.
 */
package app.answers

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
    var selectedPosition = -1

    /**
     * Rounds up so a partial last row still gets its own page: 7 colors in 3 columns gives 7.0 / 3
     * = 2.33, so 3 pages, the last holding one swatch.
     */
    override fun getCount(): Int {
        val pages = colors.size.toDouble() / columns
        return ceil(pages).toInt()
    }

    /** A page is a row of its [columns] colors, each cell tagged with its color (as the click handler reads it); the page is added to the pager. */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LinearLayout(container.context)
        // Page p covers indices p*columns up to (p+1)*columns, and take stops early on the last
        // page; a gradient swatch shows only its start color.
        colors.drop(position * columns).take(columns).forEach { params ->
            val color = when (val background = params.bgType) {
                is GradientParams -> background.startColorResId
                is SolidParams -> background.colorResId
            }
            // Width 0 with weight 1 splits the row equally among its swatches, so a short last
            // page has wider cells.
            page.addView(View(container.context).apply {
                tag = params
                setBackgroundColor(context.getColor(color))
                setOnClickListener(clickHandler)
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F))
        }
        container.addView(page)
        return page
    }

    override fun updateItem(container: ViewPager, objView: Any) {
        // Removes the page view that instantiateItem added to the container.
        container.removeView(objView as View)
    }
}
