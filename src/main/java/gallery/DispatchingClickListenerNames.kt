package gallery

import app.databinding.OverlayRowBinding
import app.gallery.host.EffectListener
import com.fenriro.sdk.core.effects.CheckableArEffect

// The names under which DispatchingClickListener's kinds 2 (an AR effect cell) and 4 (the search
// field's cancel button) reach their listeners' and bindings' members.

/** A tapped effect whose files are on the network is downloaded: the listener's remove() starts that. */
internal fun EffectListener.onDownloadEffect(effect: CheckableArEffect) = remove(effect)

/** A tapped local effect is applied: the listener's add(). */
internal fun EffectListener.onApplyEffect(effect: CheckableArEffect) = add(effect)

/** The search view's text field. */
internal val OverlayRowBinding.searchInput get() = secondaryView

// Kind 7 (the V2 colour sheet's apply) and kind 8 (the V2 volume sheet's done button, with its seek bar panel).

/** Closes a V2 sheet; with [acceptChanges] its close step (onCloseRequested) runs first. */
internal fun app.videoeditor.BaseDialogFragment.dismissSheet(acceptChanges: Boolean) = close(acceptChanges)

/** The colour sheet's callbacks: the V2 editor's text panel callbacks. */
internal val app.videoeditor.ColorPickerBottomSheet.callbacks get() = callback

/** The V2 editor screen the callbacks serve. */
internal val app.videoeditor.TextPanelCallbacks.editorFragment get() = owner

/** The text panel the colour goes to: the V2 editor's text effect settings. */
internal fun app.videoeditor.EditorV2Fragment.findTextPanel(): editor.effects.TextEffectRepository? =
    viewModel.effectsManager.textEffectRepository

/** Gives the edited text [color] (the sheet passes false: it is already closed). */
internal fun editor.effects.TextEffectRepository.setTextColor(color: Int, closeSheet: Boolean) = selectColor(color)

/** The volume the sheet opened with. */
internal fun app.videoeditor.EditVolumeBottomSheet.volumeArgs() = params

internal val app.media3.AdvancedAudioVolumeParams.volume get() = originalVolume

/** The sheet's listener (its host's music edit callbacks). */
internal val app.videoeditor.EditVolumeBottomSheet.volumeListener get() = callback

/** Whether the change goes to the V2 editor's music (the sheet's flag). */
internal fun app.videoeditor.EditVolumeBottomSheet.isApplyToAll() = useV2Flag

/** A volume change from [old] to [new], as the volume sheet commits it. */
internal fun app.music.editor.MusicEditCallbacks.onVolumeChanged(old: Int, new: Int, applyToAll: Boolean) =
    onRangeChanged(old, new, applyToAll)

/** An item click handler handed an item that may be null (a checkable row's wrapped item). */
internal operator fun ((Any) -> Unit).invoke(item: Any?) = this(item as Any)
