/*
 * Routes each emission from a lifecycle Observer to one of several screens, with an integer fixed
 * at construction picking the branch and the held item cast to the screen or helper that branch
 * expects. Most branches unwrap a OnceValue and return early when the value or its take() result
 * is null, then show a snackbar, toast or dialog, or navigate. Branch 0 passes the emission on to
 * the host's executor as a new ObserverTask. Branch 4 unregisters the observer, and branch 7 puts
 * a DialogFragment's view into its dialog. Any type outside 0 through 10 falls through to the
 * gallery limit message.
 */
package app.ui.observers

import android.content.pm.PackageManager
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.R
import audio.track.AudioContentType
import audio.track.TrackSource
import app.garnerex.ApplyTrackAction
import app.garnerex.ArtistAction
import app.garnerex.GarneRexV2BottomSheet
import app.garnerex.BrokenResult
import app.garnerex.ErrorMessage
import app.garnerex.LibraryAction
import app.garnerex.OpenCategory
import app.garnerex.OpenTracks
import app.garnerex.ParcelableBase
import app.garnerex.PermissionCallback
import app.garnerex.PlaylistAction
import app.garnerex.SearchFragment
import app.garnerex.ShowDialogAction
import app.garnerex.TracksByCategoryArgs
import app.callbacks.DismissCallback
import app.camera.ui.CameraFragment
import app.gallery.host.OnceValue
import app.databinding.TimelineEditorBinding
import drafts.DraftActionRunnable
import app.drafts.DraftEvent
import drafts.DraftsFragment
import app.drafts.EmptyDraftsEvent
import drafts.PickDraftEvent
import drafts.RemoveDraftEvent
import app.editor.session.ApplyTrackCallback
import app.editor.session.RestoreSessionCallback
import app.effects.media.AlertType
import gallery2.GalleryPagerFragment
import app.util4.SdkLog
import app.media3.TrackValidationResult
import app.music.editor.MusicEditorCallback
import app.music.editor.MusicEditorFragment
import androidx.core.content.ContextCompat
import messages.RecordingState
import app.drafts.RestoreSessionArgs
import app.base.StartType
import app.ui.util.ObserverRegistry
import permissions.Permissions
import app.dispatch2.makeTintedSnackbar
import app.dispatch2.showSnackbarAnchored
import app.dispatch2.showTintedSnackbar
import app.dispatch2.showToastWithOffset
import app.utils.LogConfig
import app.videoeditor.CaptionsBottomSheet
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import alert.dialog.AlertDialogDefaults
import com.bumptech.glide.d_2
import com.google.android.gms.internal.measurement.Z1_2
import template.editor.TemplateEditorFragment
import java.lang.ref.WeakReference

/**
 * Holds a branch selector and a target whose runtime class must match that branch: type 1 needs a
 * GarneRexV2BottomSheet, 3 a DraftsFragment, 5 a WelveFenActivity, and so on. A mismatched pair
 * fails with ClassCastException at the first emission, not at construction, because item is only
 * cast inside onChanged.
 */
class ActionObserver(
    val type: Int,
    val item: Any?
) : Observer<Any?> {
    /**
     * Dispatches on type alone. Branches 5, 10 and the fallback unwrap value before casting item,
     * so a null value or null take() result returns without touching item; the other unwrapping
     * branches cast item first.
     */
    override fun onChanged(value: Any?) {
        when (type) {
            // Passes this observer and the raw value to the host's executor wrapped in
            // ObserverTask with selector 1, so the handling runs when and where that executor runs
            // it, not inside this call.
            0 -> {
                (item as ObserverHost).executor.execute(ObserverTask(1, this, value))
            }
            1 -> {
                val fragment = item as GarneRexV2BottomSheet
                // A null value or a null take() result stops here, so onActionHandled at the end
                // is not called for it.
                val action = (value as OnceValue<ParcelableBase>?)?.take() ?: return
                when (action) {
                    is ShowDialogAction -> {
                        // Search state is reset before SearchFragment is shown, so the new screen
                        // starts with no running query and an empty result list.
                        fragment.viewModel.cancelSearch()
                        fragment.viewModel.clearQuery()
                        fragment.viewModel.searchResults.value = emptyList()
                        val fragmentManager = fragment.childFragmentManager
                        val searchFragment = SearchFragment()
                        val tag = fragment.getString(R.string.search_tab_title)
                        Z1_2.b(fragmentManager, searchFragment, tag, R.id.fragmentContainer, true)
                        // Forces any transaction queued on the child manager to run now, so the
                        // search fragment is attached before this branch returns instead of on a
                        // later main-loop pass.
                        fragment.childFragmentManager.executePendingTransactions()
                    }

                    is ApplyTrackAction -> {
                        val track = action.track
                        val request = action.request
                        // The apply callback is built for every ApplyTrackAction but invoked only
                        // on the acceptable path below.
                        val onApplyHandler = ApplyTrackCallback(fragment, track, request, 3)

                        // Local tracks that were not accepted yet are validated before applying
                        val trackValidationResult =
                            if (track.trackSource == TrackSource.LOCAL && track.artwork != TrackValidationResult.ACCEPTABLE) {
                                fragment.viewModel.trackValidator.validate(track.uri, fragment.browserState.isPremium)
                            } else {
                                // Non-local tracks, and local ones whose artwork field already
                                // equals ACCEPTABLE, skip the validator entirely.
                                TrackValidationResult.ACCEPTABLE
                            }

                        if (trackValidationResult != TrackValidationResult.ACCEPTABLE) {
                            val context = fragment.requireContext()
                            // When no message comes back for the result, the rejection is silent:
                            // no toast is shown and the track is not applied.
                            val message = d_2.q(trackValidationResult, context)
                            if (message != null) {
                                context.showToastWithOffset(0, message)
                            }
                        } else {
                            onApplyHandler.invoke(track)
                        }
                    }

                    is ErrorMessage -> fragment.openSearch(fragment.searchTab(), "", true)
                    is PlaylistAction -> fragment.openCategory(null, AudioContentType.PLAYLIST)
                    is ArtistAction -> fragment.openCategory(null, AudioContentType.ARTIST)
                    is LibraryAction -> fragment.openTracks(null, null)
                    is OpenTracks -> fragment.openTracks(action.category, null)
                    is OpenCategory -> fragment.openCategory(action.category, action.category.type)
                    is TracksByCategoryArgs -> fragment.openTracks(action.category, action.zalvazaTag)

                    is BrokenResult -> {
                        val context = fragment.requireContext()
                        val message = d_2.q(action.result, context)
                        if (message != null) {
                            // The snackbar needs the dialog window's decor view; if the sheet has
                            // no dialog or window at this point, the message is dropped.
                            val decorView = fragment.dialog?.window?.decorView
                            if (decorView != null) {
                                showSnackbarAnchored(decorView, fragment.binding.snackbarAnchor, message)
                            }
                        }
                    }

                    else -> {
                        // Unknown action types are only logged; control still reaches
                        // onActionHandled below.
                        val msg = "unhandled bottom sheet action $action"
                        Log.w("ABV2", msg, null)
                        // The extra SdkLog write happens only when a sink is configured; Log.w
                        // always runs.
                        if (LogConfig.sink != null) {
                            SdkLog.write("ABV2", msg)
                        }
                    }
                }
                // Every action except BrokenResult is marked handled, including the unknown ones
                // logged above; a broken result only shows its snackbar.
                if (action !is BrokenResult) fragment.onActionHandled()
            }
            // Shows the captions success snackbar anchored inside the sheet's dialog, returning
            // silently when there is no pending value or no dialog window.
            2 -> {
                val fragment = item as CaptionsBottomSheet
                (value as OnceValue<Unit>?)?.take() ?: return
                val decorView = fragment.dialog?.window?.decorView ?: return
                val anchor = fragment.binding.snackbarAnchor
                val message = fragment.getString(R.string.ve_new_captions_success)
                showSnackbarAnchored(decorView, anchor, message)
            }
            3 -> {
                val fragment = item as DraftsFragment
                val draftEvent = (value as OnceValue<DraftEvent>?)?.take() ?: return
                // EmptyDraftsEvent is matched by equality rather than by type, while the other two
                // events are matched with is.
                when (draftEvent) {
                    is RemoveDraftEvent -> {
                        val draft = draftEvent.draft
                        // Removal goes through a REMOVE confirmation dialog instead of deleting at
                        // once; the draft and the fragment travel in DraftActionRunnable.
                        AlertDialogDefaults.w(
                            fragment.viewModel.dialogHelper,
                            WeakReference(fragment.requireContext()),
                            fragment.childFragmentManager,
                            AlertType.REMOVE,
                            DraftActionRunnable(draft, fragment),
                            DismissCallback(8),
                            null,
                            72
                        )
                    }
                    is PickDraftEvent -> {
                        val resultHandler = fragment.resultHandler
                        // Picking a draft does nothing when the fragment has no result handler.
                        if (resultHandler != null) {
                            val draft = draftEvent.draft
                            // The handler is cast to WelveFenActivity, so any other handler type
                            // throws ClassCastException here.
                            val activity = resultHandler as WelveFenActivity
                            activity.showProgressBar(true)
                            // With a null name and flag 1 (POP_BACK_STACK_INCLUSIVE) the whole
                            // back stack is popped synchronously, so the drafts screen is gone
                            // before restoreDraft runs.
                            activity.supportFragmentManager.popBackStackImmediate(null, 1)
                            activity.viewModel.restoreDraft(draft, activity.getRecordingWithoutMaskEnabled())
                        }
                    }
                    EmptyDraftsEvent -> showTintedSnackbar(
                        fragment.binding.draftsParentView,
                        R.string.drafts_empty_drafts_message
                    )
                }
            }
            // Unregisters this observer from the registry on its first emission, ignoring the
            // value.
            4 -> {
                (item as ObserverRegistry).removeObserver(this)
            }
            5 -> {
                val restoreArgs = (value as OnceValue<RestoreSessionArgs>?)?.take() ?: return
                val activity = item as WelveFenActivity
                val stack = restoreArgs.session
                val force = restoreArgs.forceRestore
                // The log line records the force flag, the activity entry point and the session
                // stack; SdkLog gets a copy only when a sink is configured.
                val message = "Restore session: force = $force, entry = ${activity.getEntryPoint()}, stack = $stack"
                Log.d("WelveFenActivity", message)
                if (LogConfig.sink != null) {
                    SdkLog.write("WelveFenActivity", message)
                }
                // An empty stack has nothing to restore, so a fresh session starts with no dialog
                // and no permission check.
                if (stack.empty()) {
                    activity.startNewSession()
                } else {
                    // Permissions required by the restored screens that are not granted yet
                    val missingPermissions = stack
                        .map { entry ->
                            if (entry is CameraFragment) Permissions.recordingPermissions.toList()
                            else Permissions.storagePermissions.toList()
                        }
                        .flatten()
                        .toSet()
                        .mapNotNull { permission ->
                            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) null else permission
                        }
                    // The restore callback is stored on the activity before either path below, so
                    // it is in place for the forced call and for the dialog alike.
                    activity.pendingCallback = RestoreSessionCallback(restoreArgs, activity, stack, 5)
                    // Example: a stack of a CameraFragment and one other screen asks for recording
                    // plus storage permissions, toSet drops duplicates, and only the ungranted
                    // ones remain; if all are granted the list is empty and the stored restore
                    // callback replaces PermissionCallback.
                    var restoreAction: () -> Any? = PermissionCallback(2, activity, missingPermissions)
                    if (missingPermissions.isEmpty()) {
                        restoreAction = activity.pendingCallback
                    }
                    // A forced restore invokes the stored callback at once, skipping the dialog;
                    // restoreAction, and with it PermissionCallback, is not used on this path.
                    if (force) {
                        activity.pendingCallback.invoke()
                    } else {
                        Log.d("WelveFenActivity", "Show restore session dialog")
                        if (LogConfig.sink != null) {
                            SdkLog.write("WelveFenActivity", "Show restore session dialog")
                        }
                        // The first lambda runs restoreAction as chosen above; the two method
                        // references both start a new session instead.
                        activity.viewModel.confirmationDialogProvider.showAlertDialog(
                            WeakReference(activity),
                            activity.supportFragmentManager,
                            AlertType.RESTORE,
                            { restoreAction() },
                            activity::startNewSession,
                            activity::startNewSession
                        )
                    }
                }
            }
            // Same flow as branch 2: the captions success snackbar in the sheet's dialog, skipped
            // when nothing is pending or there is no dialog window.
            6 -> {
                val fragment = item as CaptionsBottomSheet
                (value as OnceValue<Unit>?)?.take() ?: return
                val decorView = fragment.dialog?.window?.decorView ?: return
                val anchor = fragment.binding.snackbarAnchor
                val message = fragment.getString(R.string.ve_new_captions_success)
                showSnackbarAnchored(decorView, anchor, message)
            }
            7 -> {
                // Here value is the view lifecycle owner, not a OnceValue; a null owner leads to
                // no action at all.
                val owner = value as LifecycleOwner?
                val fragment = item as DialogFragment
                // Only fragments that show as a dialog get their view moved into the dialog;
                // embedded use leaves the view where it is.
                if (owner != null && fragment.showsDialog) {
                    val view = fragment.requireView()
                    // A view that already has a parent cannot become the dialog's content, so this
                    // throws instead.
                    if (view.parent != null) {
                        throw IllegalStateException("DialogFragment can not be attached to a container view")
                    }
                    if (fragment.dialog != null) {
                        // Level 3 is Log.DEBUG; the message is built only when FragmentManager
                        // debug logging is enabled.
                        if (FragmentManager.isLoggingEnabled(3)) {
                            Log.d(
                                "FragmentManager",
                                "DialogFragment " + this + " setting the content view on " + fragment.dialog
                            )
                        }
                        fragment.dialog!!.setContentView(view)
                    }
                }
            }
            8 -> {
                val fragment = item as MusicEditorFragment
                (value as OnceValue<Boolean>?)?.take() ?: return
                val viewModel = fragment.viewModel
                val params = viewModel.params
                // The editor closes without asking only when the trim bounds and every effect
                // match their initial values; any difference shows the reset dialog.
                // So does a clip volume other than the one the editor opened at (the reset puts it back).
                if (viewModel.videoVolume == viewModel.initialVideoVolume &&
                    params.trimStart == viewModel.initialTrimStart && params.trimEnd == viewModel.initialTrimEnd) {
                    // Example: initial trim 0 to 5000 ms, current trim 0 to 5000 ms, the same
                    // volume and two effects equal field by field in the same order close the
                    // editor. Changing trimEnd to 4000, or swapping the two effects, leads to the
                    // reset dialog, because zip compares by position. Effect fields not listed are
                    // not compared.
                    val effects = viewModel.currentEffects()
                    // Nothing changed when every effect matches its initial counterpart
                    if (effects.size == viewModel.initialEffects.size &&
                        effects.asSequence().zip(viewModel.initialEffects.asSequence()).all { (effect, other) ->
                            effect.uuid == other.uuid &&
                                effect.sourceUri == other.sourceUri &&
                                effect.effectDurationMs == other.effectDurationMs &&
                                effect.startOnSourceMs == other.startOnSourceMs &&
                                effect.startOnTimelineMs == other.startOnTimelineMs &&
                                effect.volume == other.volume &&
                                effect.timelineIndex == other.timelineIndex &&
                                effect.playUri == other.playUri &&
                                effect.normalSpeedEffectDurationMs == other.normalSpeedEffectDurationMs &&
                                effect.equalizerEffect == other.equalizerEffect &&
                                effect.sourceTitle == other.sourceTitle &&
                                effect.sourceDurationMs == other.sourceDurationMs
                        }
                    ) {
                        fragment.closeEditor()
                        return
                    }
                }
                // Reached when a trim bound, the volume, the effect count or any compared effect
                // field differs; the RESET_EFFECTS dialog gets MusicEditorCallback with selector
                // 0.
                AlertDialogDefaults.w(
                    fragment.viewModel.dialogHelper,
                    WeakReference(fragment.requireContext()),
                    fragment.childFragmentManager,
                    AlertType.RESET_EFFECTS,
                    MusicEditorCallback(fragment, 0),
                    null,
                    null,
                    104
                )
            }
            9 -> {
                val binding = item as TimelineEditorBinding
                val event = (value as OnceValue<RecordingState>?)?.take() ?: return
                // One recording state both switches the record button's look and updates the
                // single timeline view.
                val position = event.positionMs
                val isRecording = event.isRecording
                val recordButton = binding.recordButton
                val timeline = binding.timeline
                val timelineBinding = timeline.t0
                recordButton.O = isRecording
                // Background and icon are picked from the same isRecording flag, so they switch
                // together.
                recordButton.setBackgroundResource(if (isRecording) recordButton.stopBackground else recordButton.idleBackground)
                (recordButton.P.a as AppCompatImageView).setImageResource(
                    if (isRecording) recordButton.w else recordButton.v
                )
                // Recording and idle write the position passed through timeline.l into different
                // fields of the single timeline view, and set its flag on or off to match.
                if (isRecording) {
                    val singleView = timelineBinding.singleTimeline
                    singleView.w = timeline.l(position)
                    singleView.v = true
                } else {
                    val singleView = timelineBinding.singleTimeline
                    singleView.x = timeline.l(position)
                    singleView.v = false
                }
            }
            10 -> {
                val thumbsMeta = (value as OnceValue<ResultVideoThumbsMeta>?)?.take() ?: return
                val fragment = item as TemplateEditorFragment
                val timelineFragment = fragment.timelineFragment()
                // Thumbnail metadata is dropped when no timeline fragment is present.
                if (timelineFragment != null) {
                    timelineFragment.binding.thumbsView.setThumbsMeta(thumbsMeta)
                }
            }

            else -> {
                // Fallback for every type other than 0 through 10, such as 11. Example: a count of
                // 3.7 becomes 3 through toInt, which both picks the plural form and fills in the
                // number in the limit message.
                val count = (value as OnceValue<Number>?)?.take() ?: return
                val intValue = count.toInt()
                val fragment = item as GalleryPagerFragment
                val message = fragment.resources.getQuantityString(
                    R.plurals.gallery_photos_limit_message,
                    intValue,
                    intValue
                )
                makeTintedSnackbar(fragment.binding.galleryAlbumsListContainer, message)
            }
        }
    }
}
