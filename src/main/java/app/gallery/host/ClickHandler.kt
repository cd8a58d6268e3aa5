/*
 * Single click listener that picks its behavior from an integer kind and casts the stored target
 * to the type that kind expects. Each branch performs one UI action: clearing a search field,
 * playing a caption, toggling a control or password masking, closing a bottom sheet, forwarding a
 * preview tap, or cycling the camera's video duration. If a kind is paired with the wrong target
 * type, the cast throws a ClassCastException at click time. Kinds with no branch do nothing.
 */
package app.gallery.host

import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import app.answers.AppearancePagerAdapter
import app.gallery.board.BoardFragment
import app.camera.ui.CameraFragment
import captions2.CaptionsAdapter
import app.gallery.config.LogSettings
import app.videoeditor.ColorPickerBottomSheet
import app.videoeditor.EditVolumeBottomSheet
import app.gallery.editor.VideoPreviewFragment
import app.music.editor.EffectAdapter
import com.fenriro.sdk.core.effects.CheckableEffect
import app.gallery.gif.FrameSource
import app.gallery.gif.GifStickerDrawable
import app.gallery.input.ActionNotifier
import app.gallery.input.ActionToggle
import app.gallery.input.SearchQueryAction
import app.gallery.logging.RemoteLogger
import app.gallery.navigation.FragmentLookup
import app.fragment.StickerAdapter
import com.fenriro.sdk.garnerex.ui.musiclibrary.widget.MusicLibrarySearchView
import com.fenriro.sdk.core.ui.widget.EditorSearchView
import editor.effects.Sticker
import editor.effects.StickerEffectCreationParams
import kotlin.math.roundToInt

class ClickHandler(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            3 -> {
                val searchView = target as MusicLibrarySearchView
                searchView.setText("")
                // Clears the text first, then runs the optional d0 hook if one is set.
                searchView.d0?.invoke()
            }

            4 -> (target as CaptionsAdapter).playCaption()

            5 -> {
                val action = target as SearchQueryAction
                val editText = action.editText
                // Without an attached edit text the click is ignored and the state is not
                // refreshed.
                if (editText != null) {
                    editText.text?.clear()
                    action.refreshState()
                }
            }

            6 -> (target as ActionToggle).toggle()
            7 -> {
                val notifier = target as ActionNotifier
                val textView = notifier.editText
                if (textView != null) {
                    // The caret is captured before masking is switched and put back afterwards, so
                    // the switch does not move it. A negative value means there is no selection,
                    // and nothing is restored.
                    val selectionEnd = textView.selectionEnd
                    val transformationMethod = notifier.editText?.transformationMethod
                    if (transformationMethod != null && transformationMethod is PasswordTransformationMethod) {
                        notifier.editText?.transformationMethod = null
                    } else {
                        notifier.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        notifier.editText?.setSelection(selectionEnd)
                    }
                    notifier.refreshState()
                }
            }

            8 -> {
                val sheet = target as ColorPickerBottomSheet
                sheet.close(false)
            }

            9 -> {
                val sheet = target as EditVolumeBottomSheet
                val listener = sheet.listener
                // The volume and selected index are reported only when a listener is set, but the
                // sheet closes with true either way, while kind 8 closes with false.
                if (listener != null) {
                    val selectedIndex = sheet.viewState().selectedIndex
                    listener.onVolumeApplied(sheet.currentVolume(), selectedIndex)
                }
                sheet.close(true)
            }

            10 -> {
                val preview = target as VideoPreviewFragment
                preview.viewModel().onPreviewClicked()
            }

            11 -> {
                val fragment = target as CameraFragment
                val cameraVM = fragment.cameraViewModel()
                val mutableLiveData = cameraVM.videoDuration
                val array = cameraVM.durationSettings
                val videoDurations = array.videoDurations
                if (videoDurations.isNotEmpty()) {
                    // Cycle to the duration that follows the current one
                    val currentValue = mutableLiveData.d()
                    // indexOf gives -1 for a value not in the list, so the wrap picks the first
                    // entry. With [15, 30, 60], 30 goes to 60 and 60 wraps back to 15.
                    val index = videoDurations.indexOf(currentValue)
                    val newValue = videoDurations[(index + 1) % videoDurations.size].toLong()
                    // The new value is written to the settings, then the duration state, then the
                    // live data, so all three agree.
                    array.selectedDuration = newValue
                    cameraVM.durationState.set(newValue)
                    mutableLiveData.l(newValue)
                } else {
                    // Log.d always runs; remote logging happens only when LogSettings.logger is
                    // set.
                    Log.d("CameraVM", "videoDurations is empty")
                    if (LogSettings.logger != null) {
                        RemoteLogger.log("CameraVM", "videoDurations is empty")
                    }
                }
            }

            14 -> {
                val listener = target as com.google.android.material.datepicker.m_2<*>
                listener.Y0()
            }

        }
    }
}
