/*
 * A bottom-sheet dialog that keeps a stack of music-browser pages in its childFragmentManager and
 * shares the activity-scoped GarneRexV2ViewModel with them. It is itself a ResultCallback: a track
 * chosen on a page arrives in onResult, goes to the host's callback, and closes the sheet.
 * viewModel.actionQueue is kept in step with the child back stack: handleBackClick drops the last
 * action and pops one page, and updateHeader picks its icon from the last action and its title
 * from the top back stack entry name. onDismiss resets the view model, which outlives the sheet,
 * and clears the editor's reference to it.
 */
package app.garnerex

import io.ion.app.R
import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import app.analytics.ScreenOpenEvent
import dialogs.BaseEditorDialog
import app.databinding.FragmentGarneRexV2BottomSheetBinding
import app.gallery.host.GarneRexContentCloseHandler
import app.gallery.host.ResultCallback
import app.util4.SdkLog
import app.media3.TrackData
import app.gallery.ui.ViewFactory
import ui.prirenix.BackPressHandler
import app.ui.observers.ActionObserver
import app.utils.LogConfig
import app.videoeditor.EditorV2Fragment
import extensions.setOnClick
import audio.track.AudioContentType
import audio.track.AudioContentCategory
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.gms.internal.measurement.Z1_2
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.mapping.TrackConverters
import audio.track.AudioSource
import core.OnMusicTrackHandler

/**
 * The music browser bottom sheet fragment
 */
class GarneRexV2BottomSheet : BaseEditorDialog(R.layout.fragment_audio_browser_v2_bottom_sheet), ResultCallback, BottomSheetContract, OnMusicTrackHandler {
    val binding by viewBinding(FragmentGarneRexV2BottomSheetBinding::bind)

    /**
     * The view model is scoped to the activity, so its state outlives this sheet; onDismiss
     * therefore resets loading, playback and the action queue.
     */
    val viewModel: GarneRexV2ViewModel by activityViewModel()

    /**
     * requireArguments() throws when no arguments were set, and the !! throws when the params key
     * is absent.
     */
    private val garneRexParams: GarneRexParams by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<GarneRexParams>("EXTRA_MUSIC_LIBRARY_ARGS")!!
    }

    private var trackResultCallback: ResultCallback? = null
    private var closeCallback: GarneRexContentCloseHandler? = null

    val storagePermission = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_AUDIO
    } else  {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }

    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (!it) {
            dismiss()
        }
    }

    /**
     * onCreateDialog reads theme, so the dialog is built with this style.
     */
    override fun getTheme(): Int {
        return R.style.GarneRexTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When checkPermissions fails, only the info screen is shown, with an empty message and no
        // pop, because no page has been added yet.
        if (viewModel.checkPermissions()) {
            viewModel.sendEvent(ScreenOpenEvent(viewModel.browserManager.platform, ViewFactory.isCollapsible(resources)))
            Z1_2.b(
                childFragmentManager,
                GarneRexMainFragment(),
                resources.getString(R.string.audio_browser_title_v2),
                2131362438,
                true
            )
        } else {
            Log.w("ABV2", "!!! THE LICENSE DOES NOT SUPPORT AUDIO BROWSER V2 !!!", null)
            if (LogConfig.logger != null) {
                SdkLog.log("ABV2", "!!! THE LICENSE DOES NOT SUPPORT AUDIO BROWSER V2 !!!")
            }
            showInfoScreen(getString(R.string.audio_browser_title_v2), "", false)
        }
        binding.apply {
            musicLibraryCloseView.setOnClick {
                handleBackClick()
            }
            // Retries the same check. A failed retry does nothing further.
            tryAgain.setOnClick {
                if (viewModel.checkPermissions()) {
                    Z1_2.b(
                        childFragmentManager,
                        GarneRexMainFragment(),
                        getString(R.string.audio_browser_title_v2),
                        2131362438,
                        true
                    )
                }
            }
        }
        observeData()
    }

    private fun observeData() {
        viewModel.actionLiveData.observe(viewLifecycleOwner, ActionObserver(1, this))
        // A chosen track's sound, once read, is applied through the same action (kind 1 above).
        viewModel.soundDataEvent.observe(viewLifecycleOwner) { event ->
            event.take()?.let { viewModel.postAction(ApplyTrackAction(it.track, it.rawData)) }
        }
        // The loading view's visibility follows the flag directly.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            binding.loadingView.isVisible = it
        }
        viewModel.playlistLiveData.observe(viewLifecycleOwner) {
            // The close button shows only while the playlist is null or empty.
            binding.musicLibraryCloseView.isVisible = it.isNullOrEmpty()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return DismissibleDialog(requireContext(), theme).apply {
            // The system back press takes the same route as the close button, so back goes up one
            // page instead of always dismissing.
            onBackPressedDispatcher.addCallback(BackPressHandler { handleBackClick() })
            setOnShowListener(SheetShowListener(this, this@GarneRexV2BottomSheet, 1))
        }
    }

    /**
     * Does nothing while a track is being processed. With more than one back stack entry it goes
     * up one page; otherwise it dismisses. For example, three entries become two and the header
     * refreshes, while a single entry closes the sheet.
     */
    private fun handleBackClick() {
        val isProcessingTrack = viewModel.isProcessingTrack
        val fragmentsCount = childFragmentManager.backStackEntryCount
        val message = "handleBackClick = $isProcessingTrack, fragments count = $fragmentsCount"
        Log.d("ABV2", message)
        if (LogConfig.logger != null) {
            SdkLog.log("ABV2", message)
        }
        if (!isProcessingTrack) {
            if (fragmentsCount > 1) {
                // The action queue must hold an entry for each page so that it stays aligned with
                // the pop below.
                viewModel.actionQueue.removeLast()
                // The most recently added child fragment is checked, and fragments must not be
                // empty here.
                val last = childFragmentManager.fragments.last()
                if (last is SearchFragment) {
                    // Leaving the search screen brings back the content shown before it
                    viewModel.browserManager.pagination = viewModel.browserState
                    viewModel.trackListLiveData.value = viewModel.unfilteredTracks
                }
                // Playback and processing stop before the pop, so nothing started on the leaving
                // page carries over.
                viewModel.stopPlayback()
                viewModel.cancelTrackProcessing()
                // The pop runs synchronously, so updateHeader reads the new top entry; an
                // asynchronous popBackStack would still show the old title.
                childFragmentManager.popBackStackImmediate()
                updateHeader()
            } else {
                Log.d("ABV2", "handleBackClick : dismiss")
                if (LogConfig.logger != null) {
                    SdkLog.log("ABV2", "handleBackClick : dismiss")
                }
                dismiss()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        trackResultCallback = parentFragment as? ResultCallback ?: this.context as? ResultCallback
        if (trackResultCallback == null) {
            val tag = GarneRexV2BottomSheet::class.java.simpleName
            var message = "Fragment not attached to host"
            if (this.context == null) {
                Log.e(tag, message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, message)
                }
            } else {
                message = "Can not get ${ResultCallback::class.java.simpleName} callback"
                Log.e(tag, message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, message)
                }
            }
        }
        // Found the same way as the result callback: the parent fragment first, then the context.
        closeCallback = parentFragment as? GarneRexContentCloseHandler ?: this.context as? GarneRexContentCloseHandler
        if (closeCallback == null) {
            val tag = GarneRexV2BottomSheet::class.java.simpleName
            var message = "Fragment not attached to host"
            if (this.context == null) {
                Log.e(tag, message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, message)
                }
            } else {
                message = "Can not get ${GarneRexContentCloseHandler::class.java.simpleName} callback"
                Log.e(tag, message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, message)
                }
            }
        }
    }

    fun getCurrentTitle(): String {
        // Returns the name of the top back stack entry, or "" when the name is null. With an empty
        // back stack the index is -1, and getBackStackEntryAt throws.
        return childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 1).name ?: ""
    }

    fun updateHeader() {
        // last() throws on an empty queue. A RootPage shows the cross icon, and any deeper page
        // shows the back arrow.
        val action = viewModel.actionQueue.last()
        binding.musicLibraryCloseView.setImageResource(if (action is RootPage) {
            R.drawable.ic_cross
        } else {
            R.drawable.ic_back_arrow
        })
        binding.headerTitleText.text = getCurrentTitle()
    }

    /**
     * Stops playback and downloading and empties the category list so the new page does not show
     * stale entries. ARTIST always uses the artists title; otherwise the category title is used,
     * falling back to the generic categories title.
     */
    fun showCategoryContent(category: AudioContentCategory?, type: AudioContentType) {
        viewModel.stopPlayback()
        viewModel.cancelTrackDownloading()
        viewModel.categoriesLiveData.value = emptyList()
        val title = if (type == AudioContentType.ARTIST) {
            getString(R.string.browser_artists)
        } else {
            category?.title ?: getString(R.string.browser_categories)
        }
        val fragment = CategoriesFragment()
        fragment.arguments = Bundle().apply {
            putParcelable("category", category)
            putSerializable("type", type)
        }
        Z1_2.b(childFragmentManager, fragment, title, 2131362438, true)
        // Runs the pending transaction now, so it has completed before the method returns.
        childFragmentManager.executePendingTransactions()
    }

    fun showTagContent(category: AudioContentCategory?, tag: AudioContentCategory?) {
        viewModel.stopPlayback()
        viewModel.cancelTrackDownloading()
        viewModel.trackListLiveData.value = emptyList()
        // The category's title wins over the tag's, and the albums title is used only when both
        // are null.
        val title = when {
            category != null -> category.title
            tag != null -> tag.title
            else -> resources.getString(R.string.browser_albums)
        }
        val fragment = GarneRexTracksFragment()
        // Arguments are only attached when a category or a tag is given
        if (category != null || tag != null) {
            fragment.arguments = Bundle().apply {
                putParcelable("category", category)
                putParcelable("tag", tag)
            }
        }
        Z1_2.b(childFragmentManager, fragment, title, 2131362438, true)
        childFragmentManager.executePendingTransactions()
    }

    /**
     * With popBack, the asynchronous popBackStack is queued before the error page's transaction.
     */
    fun showInfoScreen(title: String, message: String, popBack: Boolean) {
        if (popBack) {
            childFragmentManager.popBackStack()
        }
        val fragment = ErrorFragment()
        fragment.arguments = Bundle().apply {
            putParcelable("arg_action", ErrorMessage(message))
        }
        Z1_2.b(childFragmentManager, fragment, title, 2131362438, true)
    }

    /**
     * The host is told once, then the callback is nulled, so the onDismiss that follows skips its
     * onResult(null).
     */
    override fun onResult(track: TrackData?) {
        val message = "handleMusicTrack = $track"
        Log.d("ABV2", message)
        if (LogConfig.logger != null) {
            SdkLog.log("ABV2", message)
        }
        trackResultCallback?.onResult(track)
        trackResultCallback = null
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val closeHandler = closeCallback
        if (closeHandler != null) {
            // The close handler is always the editor screen
            val editor = closeHandler as EditorV2Fragment
            Log.d("VEV2EditorFragment", "handleMusicContentClose")
            if (LogConfig.logger != null) {
                SdkLog.log("VEV2EditorFragment", "handleMusicContentClose")
            }
            editor.garneRexSheet = null
        }
        // Unless hideCuttingTrack is set, a host that has not yet received a result gets
        // onResult(null).
        if (!garneRexParams.hideCuttingTrack) {
            trackResultCallback?.onResult(null)
        }
        viewModel.cancelTrackProcessing()
        viewModel.audioPlayer.release()
        // Both true and null reset the loading state to false.
        if (viewModel.loadingLiveData.value != false) {
            viewModel.setLoadingState(false)
        }
        // Only RootPage entries are kept, so the shared view model starts at the root the next
        // time the sheet opens.
        viewModel.actionQueue.removeAll { it !is RootPage }
    }

    /** The launcher's arguments: the shortest track accepted and whether a cut is asked for. */
    val browserState: GarneRexParams get() = garneRexParams

    /** The range of the chosen track that the cut sheet applied goes to the result callback. */
    override fun onTrackCut(track: AudioSource, startTimeMs: Long, stopTimeMs: Long) =
        onResult(TrackConverters.toTrackData(track).copy(fromMs = startTimeMs, toMs = stopTimeMs))

    /** A page opened by an action: the header follows the back stack. */
    override fun onActionHandled() = updateHeader()

    override fun onDestroyView() {
        super.onDestroyView()
        // Playback stops once the sheet's view is gone, even though the activity-scoped view model
        // lives on.
        viewModel.stopPlayback()
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the callback so that a detached sheet cannot report to its host.
        trackResultCallback = null
    }

    companion object
}
