/*
 * Produces one value for GarneRexMainFragment per caseIndex: cases 0 to 14 and a fallback. Each
 * value is an adapter for the main page, a view-utils object, or the result of dispatching an
 * action to the owner's view model. Header cases nest another LazyProvider as their click
 * callback, and item adapters wrap a ViewEventHandler, so the same class serves both as lazy
 * initializer and as callback. Case 10 assembles the whole page from adapters the owner already
 * holds, so those properties must be initializable when it runs.
 */
package app.garnerex

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.tracks.SectionHeaderAdapter
import app.tracks.TrackAdapter
import app.garnerex.ArtistAction
import app.garnerex.BrowseItemAdapter
import app.garnerex.CarouselAdapter
import app.garnerex.CategoryAdapter
import app.garnerex.CategoryListAdapter
import app.garnerex.LibraryAction
import app.garnerex.PlaylistAction
import util.ViewUtils

// Lazy initializers of GarneRexTracksFragment, selected by caseIndex.
class LazyProvider(private val owner: GarneRexMainFragment, private val caseIndex: Int) : () -> Any? {
    override fun invoke(): Any = when (caseIndex) {
        0 -> ViewUtils.fromContext(owner.requireActivity().baseContext)
        // Wraps the second category list adapter; case 13 does the same for the first, with 1000
        // instead of 2000.
        1 -> CarouselAdapter(owner.requireContext(), owner.secondCategoryListAdapter, 2000)
        // Item taps go to ViewEventHandler case 1, which submits an OpenCategoryTask with source
        // 1.
        2 -> BrowseItemAdapter(ViewEventHandler(owner, 1))
        3 -> CategoryListAdapter(owner.featuredAdapter)
        // Dispatch cases return Unit, so they act as callbacks rather than initializers.
        4 -> { owner.viewModel.dispatch(PlaylistAction); Unit }
        5 -> { owner.viewModel.dispatch(ArtistAction); Unit }
        6 -> {
            val imageLoader = owner.imageLoader
            val playbackState = owner.viewModel.browserListener
            val player = owner.viewModel.durationFormatter
            val selectedIndex = owner.viewModel.browserManager.drawableTab
            TrackAdapter(imageLoader, selectedIndex, playbackState, player)
        }
        7 -> { owner.viewModel.dispatch(LibraryAction); Unit }
        // Clicking this header dispatches PlaylistAction through case 4.
        8 -> SectionHeaderAdapter(16, true, LazyProvider(owner, 4))
        9 -> MainPageSections(owner.viewModel.browserManager.selected)
        10 -> {
            val list = ArrayList<RecyclerView.Adapter<*>>()
            // featuredFirst only decides whether the featured section comes before or after the
            // two category sections. Each section adds its header and its row only when its own
            // flag is on. With featuredFirst false and every flag on, the order is first header,
            // first row, second header, second row, featured header, featured row, tracks header,
            // tracks adapter: eight adapters.
            if (owner.featureFlags.featuredFirst) {
                if (owner.featureFlags.featuredEnabled) {
                    list.add(owner.featuredHeader)
                    list.add(owner.featuredRow)
                }
                if (owner.featureFlags.firstCategoriesEnabled) {
                    list.add(owner.firstCategoriesHeader)
                    list.add(owner.firstCategoriesRow)
                }
                if (owner.featureFlags.secondCategoriesEnabled) {
                    list.add(owner.secondCategoriesHeader)
                    list.add(owner.secondCategoriesRow)
                }
            } else {
                if (owner.featureFlags.firstCategoriesEnabled) {
                    list.add(owner.firstCategoriesHeader)
                    list.add(owner.firstCategoriesRow)
                }
                if (owner.featureFlags.secondCategoriesEnabled) {
                    list.add(owner.secondCategoriesHeader)
                    list.add(owner.secondCategoriesRow)
                }
                if (owner.featureFlags.featuredEnabled) {
                    list.add(owner.featuredHeader)
                    list.add(owner.featuredRow)
                }
            }
            if (owner.featureFlags.tracksHeaderEnabled) {
                list.add(owner.tracksHeader)
            }
            // With isolated view types off, every child adapter's view type ids share one pool, so
            // an id must mean the same layout in every adapter. tracksAdapter is always last,
            // whatever the flags.
            ConcatAdapter(
                ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
                *list.toTypedArray(),
                owner.tracksAdapter
            )
        }
        // Tapping this header dispatches ArtistAction through case 5. Case 14 dispatches
        // LibraryAction through case 7.
        11 -> SectionHeaderAdapter(17, true, LazyProvider(owner, 5))
        12 -> CategoryAdapter(owner.imageLoader, 2131231053, ViewEventHandler(owner, 2))
        13 -> CarouselAdapter(owner.requireContext(), owner.firstCategoryListAdapter, 1000)
        14 -> SectionHeaderAdapter(14, true, LazyProvider(owner, 7))
        else -> CategoryAdapter(owner.imageLoader, 2131231679, ViewEventHandler(owner, 7))
    }
}
