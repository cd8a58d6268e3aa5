package app.garnerex

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.effects.media.ActionPerIntervalHandlerImpl
import app.effects.media.ImageLoader
import app.tracks.SectionHeaderAdapter
import app.tracks.TrackAdapter
import audio.track.AudioContentCategory
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.garnerex.databinding.FragmentGarneRexV2MainBinding
import io.ion.app.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.ParametersHolder

/**
 * The V2 music library's main page ("ABV2Main"): featured items, two category carousels and the
 * tracks list, each section under its header, built by [LazyProvider] and fed by [ViewEventHandler].
 */
class GarneRexMainFragment : Fragment(R.layout.fragment_audio_browser_v2_main) {

    val binding by viewBinding(FragmentGarneRexV2MainBinding::bind)
    val viewModel: GarneRexV2ViewModel by activityViewModel(ownerProducer = { requireActivity() })

    val imageLoader: ImageLoader by inject { LazyProvider(this, 0)() as ParametersHolder }
    val featureFlags by lazy(LazyThreadSafetyMode.NONE) { LazyProvider(this, 9)() as MainPageSections }
    val clickDebouncer = ActionPerIntervalHandlerImpl()

    val featuredAdapter by lazy(LazyThreadSafetyMode.NONE) { LazyProvider(this, 2)() as BrowseItemAdapter }
    val featuredRow by lazy(LazyThreadSafetyMode.NONE) { LazyProvider(this, 3)() as CategoryListAdapter }
    val firstCategoryListAdapter by lazy(LazyThreadSafetyMode.NONE) { LazyProvider(this, 15)() as CategoryAdapter }
    val secondCategoryListAdapter by lazy(LazyThreadSafetyMode.NONE) { LazyProvider(this, 12)() as CategoryAdapter }
    val firstCategoriesRow by lazy(LazyThreadSafetyMode.NONE) { LazyProvider(this, 13)() as CarouselAdapter }
    val secondCategoriesRow by lazy(LazyThreadSafetyMode.NONE) { LazyProvider(this, 1)() as CarouselAdapter }
    val tracksAdapter by lazy(LazyThreadSafetyMode.NONE) { LazyProvider(this, 6)() as TrackAdapter }

    // The featured section has no "show all": its header hides the button.
    val featuredHeader by lazy(LazyThreadSafetyMode.NONE) { SectionHeaderAdapter(15, false) {} }
    val firstCategoriesHeader by lazy(LazyThreadSafetyMode.NONE) { LazyProvider(this, 8)() as SectionHeaderAdapter }
    val secondCategoriesHeader by lazy(LazyThreadSafetyMode.NONE) { LazyProvider(this, 11)() as SectionHeaderAdapter }
    val tracksHeader by lazy(LazyThreadSafetyMode.NONE) { LazyProvider(this, 14)() as SectionHeaderAdapter }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.mainRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.mainRecycler.adapter = LazyProvider(this, 10)() as ConcatAdapter
        // The search field opens the search page.
        binding.searchView.setOnClickListener { ViewEventHandler(this, 0)(it) }
        featuredAdapter.submitList(viewModel.browserManager.getFilters(resources).filterIsInstance<AudioContentCategory>())
        viewModel.searchResultsLiveData.observe(viewLifecycleOwner) { ViewEventHandler(this, 3)(it) }
        viewModel.categoriesLiveData.observe(viewLifecycleOwner) { ViewEventHandler(this, 4)(it) }
        viewModel.mainPageTracksLiveData.observe(viewLifecycleOwner) { ViewEventHandler(this, 5)(it) }
        viewModel.mainPageStatusLiveData.observe(viewLifecycleOwner) { ViewEventHandler(this, 6)(it) }
        viewModel.loadMainContent()
    }
}
