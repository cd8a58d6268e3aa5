/*
 * Runs each time the dialog is shown and, per kind, sizes the sheet view found under
 * design_bottom_sheet, then binds the owner's controls. Each branch casts owner, and most also
 * cast dialog, to the types that kind expects, so the pair passed in must match kind. Heights are
 * derived in several ways: a share of screen height (kinds 0 and 7), or screen height minus the
 * navigation bar (kind 1). Others use a value held by the owner (kinds 2, 3, 4 and 8, and the else
 * branch when positive) or measured sizes (kinds 5 and 6). Branches that bind views install
 * listeners first or seed controls from owner state before the user can touch them.
 */
package app.garnerex

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.answers.InteractionsDialogFragment
import app.videoeditor.CaptionsBottomSheet
import gallery.DispatchingClickListener
import com.google.android.gms.internal.measurement.Z1_2
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.editor.SpacingValues as Spacing
import app.editor.SpacingItemDecoration
import app.editor.state.SwitchLambda
import app.localaudio.LocalGarneRex
import dialogs.DialogWindow
import com.google.android.material.bottomsheet.BottomSheetDialog
import dialogs.BaseEditorDialog
import app.videoeditor.BaseDialogFragment
import app.sticker.giphy.GiphyConfigurations as StickerConfig
import app.effects.media.FeatureState as StickerSearchMode
import app.fragment.DelegateAction
import app.fragment.StickerAdapter
import app.fragment.StickerEditorFragment as StickerBrowserFragment
import app.fragment.StickerSpanSizeLookup
import app.fragment.StickerStateHandler
import app.util4.DebouncedTextWatcher
import app.editortext.TextEditorFragment
import app.trimmer.AdvancedAudioVolumeBottomSheet
import app.trimmer.SeekBarListener
import app.trimmer.ViewClickHandler
import extensions.setOnClick
import app.dispatch2.CallbackFunction
import app.music.editor.EditVolumeClickAction
import app.music.editor.EditVolumeFragment
import app.garnerex.GarneRexDialogAction

/**
 * Sizes the bottom sheet and wires up the content of the owning sheet once its dialog is shown;
 * [kind] selects which sheet is being handled.
 */
class SheetShowListener(
    val dialog: Dialog,
    val owner: BaseEditorDialog,
    val kind: Int
) : DialogInterface.OnShowListener {

    /**
     * Each branch finishes its own setup and returns. The dialog read is the one given at
     * construction.
     */
    override fun onShow(dialogInterface: DialogInterface?) {
        when (kind) {
            0 -> {
                val dialog = dialog as BottomSheetDialog
                val fragment = owner as GarneRexFragment
                // If no sheet view is found, sizing is skipped, but the track list setup below
                // still runs.
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val screenHeight = bottomSheet.resources.displayMetrics.heightPixels
                    // 70% of the display height: a 2400 px screen gives 1680 px. Peek height gets
                    // the same value, so the collapsed state already shows the whole sheet.
                    val sheetHeight = (screenHeight * 0.7).toInt()
                    val layoutParams = bottomSheet.layoutParams
                    layoutParams.height = sheetHeight
                    // Changing layoutParams in place does not relayout the view by itself.
                    // requestLayout makes the new height take effect.
                    bottomSheet.requestLayout()
                    BottomSheetBehavior.from(bottomSheet).peekHeight = sheetHeight
                }
                // A fragment with no context gets no list or button setup, though the sheet has
                // already been sized.
                if (fragment.context != null) {
                    val binding = fragment.binding
                    val recyclerView = binding.garneRexTrackList
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    val adapter = fragment.trackAdapter
                    val footer = fragment.trackFooterAdapter
                    val adapterList: Array<RecyclerView.Adapter<*>> = arrayOf(adapter, footer)
                    // Footer rows follow the track rows in one list. The DEFAULT config keeps each
                    // adapter's view types isolated from the other's.
                    val groupedAdapter = ConcatAdapter(
                        ConcatAdapter.Config.DEFAULT,
                        *adapterList)
                    recyclerView.adapter = groupedAdapter
                    val searchView = binding.garneRexTrackSearch
                    // BrowserStateCallback kind 7 handles search text. Kinds 3, 4, 5 and 6 handle
                    // the close, library, reset and connection-error buttons.
                    val watcher = BrowserStateCallback(fragment, 7)
                    val editText = searchView.searchInput
                    editText.addTextChangedListener(
                        DebouncedTextWatcher(0L, watcher, editText))
                    binding.garneRexCloseView.setOnClick(BrowserStateCallback(fragment, 3))
                    binding.garneRexLibraryView.setOnClick(BrowserStateCallback(fragment, 4))
                    // Item changes in the track list are applied without animation.
                    val itemAnimator = recyclerView.itemAnimator
                    // Only an animator of type DefaultItemAnimator has these three durations zeroed. Any other
                    // animator is left as it is.
                    if (itemAnimator is DefaultItemAnimator) {
                        itemAnimator.addDuration = 0L
                        itemAnimator.removeDuration = 0L
                        itemAnimator.changeDuration = 0L
                    }
                    binding.garneRexCameraTrackResetBtn.setOnClick(BrowserStateCallback(fragment, 5))
                    binding.garneRexConnectionErrorBtn.setOnClick(BrowserStateCallback(fragment, 6))
                    return
                }
                return
            }
            1 -> {
                val dialog = dialog as DismissibleDialog
                val fragment = owner as GarneRexV2BottomSheet
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val context = fragment.requireContext()
                    val resources = context.resources
                    // getIdentifier returns 0 when the platform dimen is not found. The bar height
                    // then stays 0 and the sheet takes the full display height.
                    val resourceId = resources.getIdentifier(
                        "navigation_bar_height",
                        "dimen",
                        "android")
                    val navigationBarHeight = if (resourceId > 0) {
                        context.resources.getDimensionPixelSize(resourceId)
                    } else {
                        0
                    }
                    val screenHeight = bottomSheet.resources.displayMetrics.heightPixels
                    // Example: a 2400 px display with a 126 px bar gives 2274 px for both the
                    // layout height and the peek height.
                    val peekHeight = screenHeight - navigationBarHeight
                    val layoutParams = bottomSheet.layoutParams
                    layoutParams.height = peekHeight
                    bottomSheet.requestLayout()
                    BottomSheetBehavior.from(bottomSheet).peekHeight = peekHeight
                }
                val viewModel = fragment.viewModel
                val source = viewModel.browserManager
                val audioPlayer = source as? LocalGarneRex
                // Sources other than LocalGarneRex load at once, with no permission check.
                if (audioPlayer != null) {
                    // Local audio needs the storage permission before content can be loaded.
                    val context = fragment.requireContext()
                    val permissionLauncher = fragment.storagePermission
                    val isGranted = ContextCompat.checkSelfPermission(context, permissionLauncher) ==
                            PackageManager.PERMISSION_GRANTED
                    // When permission is granted, loading starts here. Otherwise loadMainContent
                    // is not called in this listener. The rationale dialog gets
                    // GarneRexDialogAction kinds 1 and 2 here, not the 0 and 1 used in
                    // ResultObserver.
                    if (isGranted) {
                        viewModel.loadMainContent()
                    } else {
                        val shouldShowRationale = fragment.requireActivity().shouldShowRequestPermissionRationale(
                            permissionLauncher)
                        if (shouldShowRationale) {
                            val fm = fragment.childFragmentManager
                            val title = fragment.getString(2131952396)
                            val message = fragment.getString(2131952391)
                            val onDismiss = GarneRexDialogAction(fragment, 1)
                            val onConfirm = GarneRexDialogAction(fragment, 2)
                            Z1_2.N(fm, title, message, false, onDismiss, onConfirm)
                        } else {
                            fragment.permissionLauncher.launch(permissionLauncher)
                        }
                    }
                } else {
                    viewModel.loadMainContent()
                }
                // The player listener and ticker are set up in every case, whether or not loading
                // waited on permission.
                val player = viewModel.audioPlayer
                // Each value the player reports is forwarded to SwitchLambda kind 16, which wraps
                // the view model.
                val playerListener = SwitchLambda(16, viewModel)
                player.listener = { playerListener(it) }
                player.startTicker()
                return
            }
            2 -> {
                val dialog = dialog as BottomSheetDialog
                val bottomSheet = owner as CaptionsBottomSheet
                val designSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                if (designSheet != null) {
                    val behavior = BottomSheetBehavior.from(designSheet)
                    // The collapsed size follows containerHeight held by the CaptionsBottomSheet.
                    // The layout height itself is left unchanged.
                    val height = bottomSheet.containerHeight
                    behavior.peekHeight = height
                    // With dragging off and
                    // outside taps no longer cancelling, the sheet stays fixed at the peek height.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    behavior.isDraggable = false
                    dialog.setCanceledOnTouchOutside(false)
                }
                return
            }
            3 -> {
                val dialog = dialog as BottomSheetDialog
                val fragment = owner as BaseDialogFragment
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // themeResource is used directly as the peek height in pixels.
                    val peekHeight = fragment.themeResource
                    behavior.peekHeight = peekHeight
                    // Same lock as kind 2: collapsed, not draggable, and outside taps do not
                    // cancel.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    behavior.isDraggable = false
                    dialog.setCanceledOnTouchOutside(false)
                }
                return
            }
            4 -> {
                // Same setup as kind 2, again taking containerHeight from CaptionsBottomSheet.
                val dialog = dialog as BottomSheetDialog
                val bottomSheet = owner as CaptionsBottomSheet
                val designSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                if (designSheet != null) {
                    val behavior = BottomSheetBehavior.from(designSheet)
                    val height = bottomSheet.containerHeight
                    behavior.peekHeight = height
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    behavior.isDraggable = false
                    dialog.setCanceledOnTouchOutside(false)
                }
                return
            }
            5 -> {
                val interactionsDialog = owner as InteractionsDialogFragment
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val emojiHeight = interactionsDialog.binding.emojiLayout.measuredHeight
                    val feedbackHeight = interactionsDialog.binding.feedbackLayout.measuredHeight
                    // The height is the two measured layouts plus three dimension resources. With
                    // sample values 300 + 200 + 16 + 24 + 16 it gives 556 px. The measured heights
                    // are 0 if those layouts have not been measured yet.
                    val contentHeight = emojiHeight +
                            feedbackHeight +
                            interactionsDialog.resources.getDimensionPixelSize(2131165475) +
                            interactionsDialog.resources.getDimensionPixelSize(2131165508) +
                            interactionsDialog.resources.getDimensionPixelSize(2131165473)
                    val layoutParams = bottomSheet.layoutParams
                    // Layout height and peek height match, so all content shows in the collapsed
                    // state.
                    layoutParams.height = contentHeight
                    bottomSheet.requestLayout()
                    BottomSheetBehavior.from(bottomSheet).peekHeight = contentHeight
                    return
                }
                return
            }
            6 -> {
                val volumeFragment = dialog as DialogWindow
                val fragment = owner as EditVolumeFragment
                // The value of trackIndex seeds the seek bar progress and the label text. The
                // value of volumeEnabled gates the seek bar, label and minus controls.
                val volumeValue = fragment.trackIndex
                val isEnabled = fragment.volumeEnabled
                val bottomSheet = volumeFragment.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // Only the peek height is set, to the sheet's current measured height. The
                    // layout height is not changed, and dragging is turned off.
                    behavior.peekHeight = bottomSheet.measuredHeight
                    behavior.isDraggable = false
                }
                val binding = fragment.binding
                binding.volumeCloseButton.setOnClick(
                    EditVolumeClickAction(fragment, 0))
                binding.volumeDoneButton.setOnClick(
                    EditVolumeClickAction(fragment, 1))
                // MultiSeekBarListener kind 5 is attached before progress is set below, so setting
                // the progress also reaches that listener.
                binding.seekBar.setOnSeekBarChangeListener(MultiSeekBarListener(5, fragment))
                val updatedBinding = fragment.binding
                val isSwitchChecked = isEnabled.value as Boolean
                updatedBinding.seekBar.isEnabled = isSwitchChecked
                // The value is read as a Number and truncated by toInt, for example 72.6 becomes
                // 72.
                updatedBinding.seekBar.progress = (volumeValue.value as Number).toInt()
                updatedBinding.label.isEnabled = isSwitchChecked
                updatedBinding.minus.isEnabled = isSwitchChecked
                val progress = (volumeValue.value as Number).toInt()
                val context = fragment.binding.label
                // The string resource is formatted with the truncated progress as its single
                // argument.
                val text = fragment.getString(2131952379, progress)
                context.text = text
                return
            }
            7 -> {
                val stickerDialog = dialog as DialogWindow
                val stickerFragment = owner as StickerBrowserFragment
                val bottomSheet = stickerDialog.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val dm = stickerFragment.resources.displayMetrics
                    // 90% of the display height: 2400 px gives 2160 px for the layout height and
                    // the peek height.
                    val sheetHeight = (dm.heightPixels * 0.9).toInt()
                    val layoutParams = bottomSheet.layoutParams
                    layoutParams.height = sheetHeight
                    bottomSheet.requestLayout()
                    BottomSheetBehavior.from(bottomSheet).peekHeight = sheetHeight
                }
                val binding = stickerFragment.binding
                val grid = binding.list
                val smallSpacing = grid.resources.getDimensionPixelSize(2131165395)
                val largeSpacing = grid.resources.getDimensionPixelSize(2131165396)
                // Four columns: the item size is what remains of the width after the spacing.
                val widthPixels = stickerFragment.resources.displayMetrics.widthPixels
                val gap = smallSpacing * 4
                val totalGap = gap + largeSpacing * 2
                // Example: width 1080, small spacing 8, large spacing 16. The total gap is 8*4 +
                // 16*2 = 64, so the item size is (1080 - 64) / 4 = 254 px. Integer division drops
                // any remainder.
                val computedSpan = (widthPixels - totalGap) / 4
                val adapterInstance = stickerFragment.stickerAdapter.value as StickerAdapter
                // itemSize is set before the adapter is attached, so the first bound items already
                // use it.
                adapterInstance.itemSize = computedSpan
                grid.adapter = adapterInstance
                val gridLayout = GridLayoutManager(grid.context, 4)
                // The lookup decides how many of the 4 spans the item at each position occupies.
                gridLayout.spanSizeLookup = StickerSpanSizeLookup(stickerFragment, gridLayout)
                grid.layoutManager = gridLayout
                grid.addOnScrollListener(stickerFragment.listListener)
                val offset = Spacing(
                    smallSpacing,
                    smallSpacing,
                    smallSpacing,
                    smallSpacing)
                // The same small spacing is passed for all four offsets.
                val decorator = SpacingItemDecoration(offset)
                grid.addItemDecoration(decorator)
                // With a null animator, grid item changes are applied without animation.
                grid.itemAnimator = null
                val searchView = binding.editorStickersSearch
                val searchCallback = StickerStateHandler(stickerFragment, 3)
                val searchEditText = searchView.c0.b as EditText
                searchEditText.addTextChangedListener(
                    DebouncedTextWatcher(300L, CallbackFunction(2, searchCallback)::invoke, searchEditText))
                // The listener's result is whatever DelegateAction kind 2 returns, read as a
                // Boolean.
                searchView.setOnDoneActionListener { DelegateAction(stickerFragment, 2)() as Boolean }
                val button = binding.emptyView.actionButton as Button
                // The empty-state button dispatches kind 12 with the fragment and the search
                // panel.
                button.setOnClickListener(
                    DispatchingClickListener(12, stickerFragment, binding.searchPanel))
                val stickerConfig = stickerFragment.stickerConfig.value as StickerConfig
                val searchMode = stickerConfig.searchMode
                // Any mode other than ENABLED removes the
                // search view and the space it takes.
                val visibility = if (searchMode != StickerSearchMode.ENABLED) View.GONE else View.VISIBLE
                searchView.setVisibility(visibility)
                return
            }
            8 -> {
                val textDialog = dialog as BottomSheetDialog
                val textFragment = owner as TextEditorFragment
                val bottomSheet = textDialog.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // The value is read as a Number and truncated to whole pixels for the peek
                    // height.
                    behavior.peekHeight = (textFragment.peekHeight.getValue() as Number).toInt()
                    // The sheet is locked at the peek height and
                    // outside taps do not dismiss it.
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    behavior.isDraggable = false
                    textDialog.setCanceledOnTouchOutside(false)
                }
                return
            }
            else -> {
                val volumeDialog = dialog as DialogWindow
                val volumeFragment = owner as AdvancedAudioVolumeBottomSheet
                // The value of volume serves as the sheet height in this branch.
                val volumeState = volumeFragment.volume
                val designSheet = volumeDialog.findViewById<View>(R.id.design_bottom_sheet)
                if (designSheet != null) {
                    // A non-positive stored height falls back to the measured sheet height.
                    val currentVolume = volumeState.value as Number
                    val intValue = currentVolume.toInt()
                    // Example: 0 or -5 falls back to measuredHeight, and 900 gives a 900 px sheet.
                    // The chosen height is used for both the layout height and the peek height.
                    val sheetHeight = if (intValue > 0) {
                        (volumeState.value as Number).toInt()
                    } else {
                        designSheet.measuredHeight
                    }
                    val layoutParams = designSheet.layoutParams
                    layoutParams.height = sheetHeight
                    designSheet.requestLayout()
                    val behavior = BottomSheetBehavior.from(designSheet)
                    behavior.peekHeight = sheetHeight
                    behavior.isDraggable = false
                }
                val binding = volumeFragment.binding
                // binding is nullable, so the seeding below and the listener wiring are each
                // skipped when it is null.
                if (binding != null) {
                    val panText = binding.panText
                    val panSeekBar = binding.panSeekBar
                    val volumeText = binding.volumeText
                    val volumeSeekBar = binding.volumeSeekBar
                    // settings() is read once for the volume group and again for the pan group.
                    // Each group's enabled flag gates its seek bar, text and label.
                    val panSettings = volumeFragment.settings()
                    volumeSeekBar.isEnabled = panSettings.volumeEnabled
                    volumeText.isEnabled = panSettings.volumeEnabled
                    val volumeLabel = binding.volumeLabel
                    volumeLabel.isEnabled = panSettings.volumeEnabled
                    volumeSeekBar.progress = panSettings.volume
                    // The same setVolumeText call formats both the volume value and the pan value
                    // into their text views.
                    volumeFragment.setVolumeText(volumeText, panSettings.volume)
                    val volumeLevel = volumeFragment.settings()
                    panSeekBar.isEnabled = volumeLevel.panEnabled
                    panText.isEnabled = volumeLevel.panEnabled
                    val panLabel = binding.panLabel
                    panLabel.isEnabled = volumeLevel.panEnabled
                    panSeekBar.progress = volumeLevel.pan
                    volumeFragment.setVolumeText(panText, volumeLevel.pan)
                }
                val volumeBinding = volumeFragment.binding
                if (volumeBinding != null) {
                    // ViewClickHandler kinds 0 and 1 handle the close and done buttons.
                    volumeBinding.volumeCloseButton.setOnClick(
                        ViewClickHandler(volumeFragment, 0))
                    volumeBinding.volumeDoneButton.setOnClick(
                        ViewClickHandler(volumeFragment, 1))
                    volumeBinding.volumeSeekBar.setOnSeekBarChangeListener(
                        SeekBarListener(volumeFragment, 0))
                    volumeBinding.panSeekBar.setOnSeekBarChangeListener(
                        SeekBarListener(volumeFragment, 1))
                }
                return
            }
        }
    }
}
