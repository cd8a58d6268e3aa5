/*
 * Hosts the drafts grid. It sets up the RecyclerView with the drafts adapter and starts the view
 * model. It then renders view states while the fragment is resumed and observes the view model's
 * events. The view model, its dependencies and the adapter are created lazily on first access. On
 * attach it looks for a DraftsHost and registers a back-press callback owned by the fragment's own
 * lifecycle; on detach it drops that host.
 */
package drafts

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import ui.prirenix.BackPressHandler
import com.bumptech.glide.e_2
import media.DraftsHost
import databinding.FragmentDraftsBinding
import app.gallery.host.BaseFragment
import app.gallery.host.SpacingItemDecoration
import io.sentry.config.a_2
import kotlinx.coroutines.launch
import app.util4.SdkLog
import app.ui.observers.ActionObserver
import app.editor.state.StateCollector
import app.editor.state.SwitchLambda
import app.view.ViewUtils
import app.utils.LogConfig
import captions.ViewModelLambda

class DraftsFragment : BaseFragment(2131558497) {

    /**
     * Set in onAttach and cleared in onDetach, so it is null while detached or when no DraftsHost
     * is found.
     */
    var resultHandler: DraftsHost? = null

    val binding: FragmentDraftsBinding by e_2.V(this, FragmentDraftsBinding::bind)

    /**
     * Synchronized, so concurrent first reads share one instance; the view model and adapter
     * lazies use no locking and must be read from a single thread.
     */
    val dependencyLazy = lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        ViewModelLambda(this, DraftsLazyInitializer(this, 0), 4)
    )

    val viewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelLambda(this, { this }, 5)
    )

    /**
     * The adapter is created on its first read in onViewCreated and kept in the fragment, so a
     * recreated view gets the same adapter back.
     */
    val draftsAdapter = lazy(LazyThreadSafetyMode.NONE, DraftsLazyInitializer(this, 1))

    val backPressedCallback = BackPressHandler(3, this)

    val viewModel: DraftsViewModel
        get() = viewModelLazy.value as DraftsViewModel

    override val views: Sequence<View>
        get() = sequenceOf(binding.headerLayout)

    override fun getScreenName(): String {
        return "drafts"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val draftsBinding = binding
        ViewUtils.setClickListener(draftsBinding.backView, SwitchLambda(22, this))

        draftsBinding.draftsRecyclerView.apply {
            itemAnimator = null
            // Span count comes from a theme attribute, or from the screen width when it is not set
            val styledAttributes = context.obtainStyledAttributes(intArrayOf(2130969171))
            val attributeSpanCount = styledAttributes.getInt(0, -1)
            styledAttributes.recycle()
            // A missing attribute reads as -1. The fallback gives one column per 120 dp, using
            // integer division: 360 dp yields 3 columns and 600 dp yields 5.
            val spanCount = if (attributeSpanCount == -1) {
                context.resources.configuration.screenWidthDp / 120
            } else {
                attributeSpanCount
            }
            layoutManager = GridLayoutManager(context, spanCount)
            addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(2131165453)))
            adapter = draftsAdapter.value as DraftsAdapter
        }

        viewModel.setup(requireContext())

        // The coroutine lives in the view's scope. repeatOnLifecycle starts collection on each
        // resume and cancels it on pause, so states are only rendered while resumed.
        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.viewState.collect(StateCollector(6, this@DraftsFragment))
            }
        }

        a_2.C(viewModel.events).observe(viewLifecycleOwner, ActionObserver(3, this)::onChanged)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tells the view model that its view is gone; the view model itself is kept.
        viewModel.viewDestroyed = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // The parent fragment takes precedence over the host context. If neither implements
        // DraftsHost, the handler stays null and only an error is logged.
        resultHandler = if (parent is DraftsHost) {
            parent
        } else if (getContext() is DraftsHost) {
            getContext() as DraftsHost
        } else {
            // A null context means the fragment is not attached; otherwise the host is present but
            // does not implement DraftsHost.
            if (getContext() == null) {
                val tag = DraftsFragment::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                if (LogConfig.instance != null) {
                    SdkLog.log(tag, "Fragment not attached to host")
                }
            } else {
                val tag = DraftsFragment::class.java.simpleName
                val message = "Can not get " + DraftsHost::class.java.simpleName + " callback"
                Log.e(tag, message, null)
                if (LogConfig.instance != null) {
                    SdkLog.log(tag, message)
                }
            }
            null
        }

        // press back callback
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference keeps the detached fragment from holding or calling its former
        // host.
        resultHandler = null
    }

    companion object {
        const val TAG = "DraftsFragment"
    }
}
