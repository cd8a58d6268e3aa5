/*
 * Routes view clicks for many unrelated lists, dialogs, sheets and editor panels through one
 * listener type. The constructor stores an integer kind plus two untyped references, and onClick
 * casts owner and payload to whatever that kind expects before acting. AlbumAdapter creates it
 * with kind 0 for album rows. Because owner and payload are Any?, a mismatch between the kind and
 * the objects passed in only surfaces as a ClassCastException when the view is clicked. A kind
 * outside 0 to 20 falls into the else branch, which treats owner as an ActionAdapter.
 */
package gallery

import app.ui.effects.ActionAdapter
import gallery.GalleryAdapter
import app.ui.effects.EyeEffectAdapter
import app.album.AlbumAdapter as AlbumListAdapter
import alert.dialog.EditorAlertDialogFragment
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.webkit.URLUtil
import android.widget.EditText
import app.answers.InteractionsAdapter
import app.effects.media.ActionPerIntervalHandler
import app.effects.media.ActionPerIntervalHandlerImpl
import app.captions.model.CaptionLanguageItem
import com.fenriro.sdk.core.effects.g_2
import com.fenriro.sdk.core.ui.widget.EditorSearchView
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import app.databinding.ColorPickerBinding
import databinding.ViewEditorOverlayBinding
import app.databinding.OverlayRowBinding
import app.databinding.SearchPanelBinding
import app.databinding.SeekBarPanelBinding
import kotlin.Lazy
import app.editor3.EffectEditorListener
import editor.binding.EditorLayoutBinding
import editorstate.RemoveEffectLambda
import app.gallery.host.ArEffectHolder
import app.gallery.host.EffectListener
import app.gallery.host.OptionsAdapter
import flow.MutableState
import app.editor.ItemAdapter
import app.gallery.host.ItemViewHolder
import app.utils.LogConfig
import app.media3.CheckableData
import app.photoeditor.PhotoEditorFragment
import app.photoeditor.PhotoEditorViewModel
import photoeffects.AdjustmentEffect
import app.di.EffectCategory as EditorCategory
import app.di.ListUiData
import app.di.PhotoEditorActionEffect
import camera.reset.ResetDialogFragment
import gallery.resources.Album
import gallery.resources.ImageGalleryResource
import app.fragment.StickerEditorFragment
import app.fragment.StickerSearchViewModel
import editor.effects.InteractionType
import app.util4.SdkLog.log as writeRemoteLog
import app.videoeditor.ColorPickerBottomSheet
import app.videoeditor.EditVolumeBottomSheet

// Click listener shared by many screens; [kind] selects what a click does.
class DispatchingClickListener(
    val kind: Int,
    val owner: Any?,
    val payload: Any?
) : View.OnClickListener {

    /**
     * Each branch uses owner and payload only through the casts for its own kind. Apart from the
     * time values kinds 16 and 18 write back into their owner, a click keeps no state of its own.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val adapter = owner as AlbumAdapter
                val album = payload as Album
                // The bound album is handed to the adapter's callback as is.
                adapter.onAlbumClickedCallback.invoke(album)
            }
            1 -> {
                val decoder = owner as GalleryAdapter
                val resource = payload as ImageGalleryResource
                decoder.onItemClicked.invoke(resource)
            }
            2 -> {
                val holder = owner as ArEffectHolder
                val listener = payload as EffectListener?
                val itemView = holder.itemView
                // The effect is read from the row view's tag at click time, so a row whose tag is
                // not a g_2 ignores the click.
                val effect = itemView.tag as? g_2
                if (effect != null) {
                    // A network uri sends the effect to onDownloadEffect. Otherwise onApplyEffect
                    // runs unless both effect.b and effect.c are true. Both calls need a non-null
                    // listener.
                    if (URLUtil.isNetworkUrl(effect.a.uri)) {
                        if (listener != null) {
                            holder.position
                            listener.onDownloadEffect(effect)
                        }
                    } else if ((!effect.b || !effect.c) && listener != null) {
                        listener.onApplyEffect(effect)
                    }
                }
            }
            3 -> {
                val dialog = owner as EditorAlertDialogFragment
                val action = payload as () -> Unit
                // The dialog is dismissed first and the action runs afterwards; kind 11 follows
                // the same order for ResetDialogFragment.
                dialog.dismiss()
                action.invoke()
            }
            4 -> {
                val searchView = owner as EditorSearchView
                val binding = payload as OverlayRowBinding
                // Clears the query text and the input's focus, then hides the clicked view itself.
                // v must be non-null here or the !! throws.
                searchView.setText("")
                (binding.searchInput as EditText).clearFocus()
                v!!.visibility = View.GONE
            }
            5 -> {
                val adapter = owner as ItemAdapter
                val holder = payload as ItemViewHolder
                // The item is looked up in currentList by holder.position at click time rather
                // than captured at bind, so it follows the row when the list shifts.
                adapter.getClickListener()?.invoke(adapter.currentList[holder.position])
            }
            6 -> {
                val adapter = owner as OptionsAdapter
                val option = payload as CaptionLanguageItem
                adapter.onItemClick.invoke(option)
            }
            7 -> {
                val sheet = owner as ColorPickerBottomSheet
                val binding = payload as ColorPickerBinding
                // The sheet closes before the colour is applied. With no callbacks the chosen
                // colour is dropped, and when findTextPanel returns null the safe call skips it.
                sheet.dismissSheet(false)
                val callbacks = sheet.callbacks
                if (callbacks != null) {
                    val selectedColor = binding.colorPicker.selectedColor
                    val editorFragment = callbacks.editorFragment
                    val textPanel = editorFragment.findTextPanel()
                    textPanel?.setTextColor(selectedColor, false)
                }
            }
            8 -> {
                val binding = owner as SeekBarPanelBinding
                val sheet = payload as EditVolumeBottomSheet
                // A change is reported only when the seek bar differs from the sheet's initial
                // volume. For example, initial 50 and progress 80 calls onVolumeChanged(50, 80,
                // applyToAll), while progress 50 reports nothing. The sheet closes in both cases.
                val progress = binding.seekBar.progress
                if (progress != sheet.volumeArgs().volume) {
                    val listener = sheet.volumeListener
                    if (listener != null) {
                        val applyToAll = sheet.isApplyToAll()
                        listener.onVolumeChanged(sheet.volumeArgs().volume, progress, applyToAll)
                    }
                }
                sheet.dismissSheet(false)
            }
            9 -> {
                val adapter = owner as OptionsAdapter
                val data = payload as CheckableData<*>
                // This kind passes only the inner data to onItemClick, while kinds 13 and 14 pass
                // the CheckableData wrapper itself.
                adapter.onItemClick.invoke(data.data)
            }
            10 -> {
                val adapter = owner as InteractionsAdapter
                val result = payload as InteractionType
                adapter.onItemClickListener.invoke(result)
            }
            11 -> {
                val dialog = owner as ResetDialogFragment
                val action = payload as () -> Unit
                dialog.dismiss()
                action.invoke()
            }
            12 -> {
                val fragment = owner as StickerEditorFragment
                val binding = payload as SearchPanelBinding
                fragment.dismissPanel()
                // The search runs after the panel is dismissed and uses the panel's current text.
                // The view model comes from the fragment's Lazy delegate, so reading value creates
                // it on first use.
                val text = binding.searchView.text
                StickerSearchViewModel.search(
                    (fragment.viewModelDelegate as Lazy<*>).value as StickerSearchViewModel,
                    text,
                    2
                )
            }
            13 -> {
                val adapter = owner as OptionsAdapter
                val data = payload as CheckableData<*>
                adapter.onItemClick.invoke(data)
            }
            14 -> {
                val adapter = owner as OptionsAdapter
                val data = payload as CheckableData<*>
                adapter.onItemClick.invoke(data)
            }
            15 -> {
                val adapter = owner as AlbumListAdapter
                val album = payload as Album
                adapter.onAlbumClickedCallback.onItemClicked(album)
            }
            16 -> {
                val handler = owner as ActionPerIntervalHandler?
                val onClick = payload as (View) -> Unit
                // With no handler the click is ignored. Otherwise onClick runs only when
                // canPerformAction() allows it, and lastActionTime is set to the current
                // elapsedRealtime just before the call.
                if (handler != null) {
                    val clickedView = v!!
                    val intervalHandler = handler as ActionPerIntervalHandlerImpl
                    if (intervalHandler.canPerformAction()) {
                        intervalHandler.lastActionTime = SystemClock.elapsedRealtime()
                        onClick.invoke(clickedView)
                    }
                }
            }
            17 -> {
                val binding = owner as ViewEditorOverlayBinding
                val overlayView = payload as EditorOverlayView
                // Any scroll or fling in the cut view's scroller is stopped before the overlay
                // state changes.
                binding.autoCutTrackCutView.scroller.forceFinished(true)
                overlayView.setState(109)
                val listener = overlayView.callback
                if (listener != null) {
                    val editorListener = listener as EffectEditorListener
                    Log.d("PrireNix", "onAutoCutAdjustSoundSave")
                    // The local Log.d line is always written; the remote copy only when a remote
                    // logger is configured.
                    if (LogConfig.remoteLogger != null) {
                        writeRemoteLog("PrireNix", "onAutoCutAdjustSoundSave")
                    }
                    val editorFragment = editorListener.fragment
                    val viewModel = editorFragment.obtainViewModel()
                    // The sound is applied and auto cut closed only when processing is not known
                    // to be running. A null value also passes, because the check is != true.
                    if (viewModel.isAutoCutProcessing.value != true) {
                        viewModel.applyAutoCutSound()
                        viewModel.closeAutoCut()
                    }
                }
            }
            18 -> {
                val overlayView = owner as EditorOverlayView
                val onClick = payload as (View) -> Unit
                // The click passes only when elapsedRealtime minus overlayView.w exceeds
                // touchDebounceMs. With a debounce of 500 and a difference of 300 the click is
                // dropped and w is left alone; at 600 it passes and w is set to now.
                if (SystemClock.elapsedRealtime() - overlayView.w > overlayView.touchDebounceMs) {
                    overlayView.w = SystemClock.elapsedRealtime()
                    onClick.invoke(v!!)
                }
            }
            19 -> {
                val binding = owner as EditorLayoutBinding
                val fragment = payload as PhotoEditorFragment
                // An activated reset button makes the click do nothing. Otherwise the reset
                // targets the category marked selected, and with no selected category nothing
                // happens.
                if (!binding.resetButton.isActivated) {
                    val viewModel = fragment.obtainViewModel()
                    val stateManager = viewModel.stateManager
                    val commander = viewModel.commander
                    val selectedCategory =
                        (viewModel.categories.value as List<ListUiData<*>>?)?.firstOrNull { it.isSelected }
                    if (selectedCategory != null) {
                        // Resets the effects of the selected category
                        val ordinal = (selectedCategory.data as EditorCategory).ordinal
                        // value and progress reach the slider only in the ordinal 0 branch. They
                        // stay 0.0f and 0 when no adjustment is selected, and progress also stays
                        // 0 when the adjustment has no progressMapper.
                        var value = 0.0f
                        var progress = 0
                        // Ordinal 0 takes the last branch, which clears ADJUST. Ordinal 1 clears
                        // RETOUCH. Any other ordinal removes each selected effect one by one.
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                // For each selected effect: run its command, remove it from state,
                                // and drop its category from activeCategories only if no applied
                                // effect still uses it. Its type is always dropped from
                                // activeTypes before the commit.
                                for (item in viewModel.effects.value as Iterable<ListUiData<*>>) {
                                    if (item.isSelected) {
                                        val effect = item.data as PhotoEditorActionEffect
                                        val command = effect.command
                                        val type = effect.type
                                        commander.execute(command)
                                        val appliedEffects = stateManager.appliedEffects as MutableState
                                        // The category is taken before RemoveEffectLambda runs,
                                        // because after the removal the lookup by type may find
                                        // nothing.
                                        val removed = (appliedEffects.value as Iterable<AdjustmentEffect>)
                                            .firstOrNull { it.type == type }
                                        val category = removed?.category
                                        stateManager.update(RemoveEffectLambda(1, effect))
                                        if (category != null &&
                                            (appliedEffects.value as Iterable<AdjustmentEffect>)
                                                .none { it.category == category }
                                        ) {
                                            val activeCategories = stateManager.activeCategories as MutableState
                                            // Compare-and-set retry loop: it re-reads the set
                                            // until no concurrent writer changed it between read
                                            // and write. For example, {ADJUST, RETOUCH} minus
                                            // RETOUCH becomes {ADJUST}.
                                            do {
                                                val current = activeCategories.value
                                            } while (!activeCategories.compareAndSet(
                                                    current,
                                                    (current as Set<*>) - category
                                                )
                                            )
                                        }
                                        val activeTypes = stateManager.activeTypes as MutableState
                                        do {
                                            val current = activeTypes.value
                                        } while (!activeTypes.compareAndSet(current, (current as Set<*>) - type))
                                        // Committing inside the loop gives one commit per selected
                                        // effect.
                                        stateManager.commit()
                                    }
                                }
                            } else {
                                val retouchItems = viewModel.retouchItems.value as List<ListUiData<*>>?
                                if (retouchItems != null) {
                                    for (item in retouchItems) {
                                        if (item.isChanged) {
                                            // Each changed retouch item has its command re-issued
                                            // with 0.0f formatted into commandFormat; unchanged
                                            // items send nothing.
                                            val command = String.format(
                                                (item.data as AdjustmentEffect).commandFormat,
                                                0.0f
                                            )
                                            commander.execute(command)
                                        }
                                    }
                                }
                                // After the commands, state is updated with
                                // RemoveEffectLambda(15), RETOUCH leaves activeCategories and
                                // retouchValues is emptied, all under one commit. The slider then
                                // shows 0.0f with no label.
                                stateManager.update(RemoveEffectLambda(15))
                                val activeCategories = stateManager.activeCategories as MutableState
                                do {
                                    val current = activeCategories.value
                                } while (!activeCategories.compareAndSet(
                                        current,
                                        (current as Set<*>) - EditorCategory.RETOUCH
                                    )
                                )
                                (stateManager.retouchValues as MutableState).value = emptyMap<Any, Any>()
                                stateManager.commit()
                                viewModel.updateSlider(0.0f, null)
                            }
                        } else {
                            val adjustItems = viewModel.adjustItems.value as List<ListUiData<*>>?
                            if (adjustItems != null) {
                                for (item in adjustItems) {
                                    if (item.isChanged) {
                                        val effect = item.data as AdjustmentEffect
                                        val valueMapper = effect.valueMapper
                                        // Changed adjustment items are re-issued with valueMapper
                                        // applied to effect.value, or with 0.0f when there is no
                                        // mapper.
                                        val mappedValue = if (valueMapper != null) {
                                            (valueMapper.invoke(effect.value) as Number).toFloat()
                                        } else {
                                            0.0f
                                        }
                                        val command = String.format(effect.commandFormat, mappedValue)
                                        commander.execute(command)
                                    }
                                }
                            }
                            stateManager.update(RemoveEffectLambda(14))
                            val activeCategories = stateManager.activeCategories as MutableState
                            do {
                                val current = activeCategories.value
                            } while (!activeCategories.compareAndSet(
                                    current,
                                    (current as Set<*>) - EditorCategory.ADJUST
                                )
                            )
                            stateManager.commit()
                            // The slider takes the selected adjustment's value and the label for
                            // its mapped progress.
                            val selectedAdjustment = viewModel.selectedAdjustment
                            if (selectedAdjustment != null) {
                                value = selectedAdjustment.value
                            }
                            if (selectedAdjustment != null) {
                                val progressMapper = selectedAdjustment.progressMapper
                                if (progressMapper != null) {
                                    progress = (progressMapper.invoke(value) as Number).toInt()
                                }
                            }
                            viewModel.updateSlider(value, PhotoEditorViewModel.progressLabel(progress))
                        }
                    }
                }
            }
            20 -> {
                val data = owner as ListUiData<*>
                val adapter = payload as EyeEffectAdapter
                // Only an available item that is not already checked fires the action, so clicking
                // the checked item again does nothing.
                if (data.available && !data.checked) {
                    adapter.onActionClicked.invoke(data.data)
                }
            }

            else -> {
                // Every kind not matched above, including negative ones, ends here and must come
                // with an ActionAdapter owner and a ListUiData payload.
                val adapter = owner as ActionAdapter
                val data = payload as ListUiData<*>
                adapter.onActionClicked.invoke(data.data)
            }
        }
    }
}
