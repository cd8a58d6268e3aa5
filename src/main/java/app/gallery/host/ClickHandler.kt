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

/**
 * The type of target is fixed by kind; a kind paired with a target of another type fails the cast
 * with a ClassCastException.
 */
class ClickHandler(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val dialog = target as InfoAlertDialogFragment
                // The confirm callback runs first, and the dialog is dismissed after it.
                dialog.onConfirm()
                dialog.dismiss()
            }

            1 -> (target as EditorSearchView).setText("")
            2 -> {
                val adapter = target as AppearancePagerAdapter
                val color = view.tag
                // indexOf gives -1 when the tag is not among colors, and that -1 is stored as the
                // selection.
                adapter.selectedPosition = adapter.colors.indexOf(color)
                // A full refresh redraws both the previously selected row and the newly selected
                // one.
                adapter.notifyDataSetChanged()
                adapter.onAppearanceChanged(color)
            }

            3 -> {
                val searchView = target as MusicLibrarySearchView
                searchView.setText("")
                // Runs only when d0 is set, and only after the text has been cleared.
                searchView.d0?.invoke()
            }

            4 -> (target as CaptionsAdapter).playCaption()

            5 -> {
                val action = target as SearchQueryAction
                val editText = action.editText
                // With no EditText, nothing is cleared and refreshState is not called.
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
                    // Changing the transformation method can move the cursor, so the selection end
                    // is read first and restored below.
                    val selectionEnd = textView.selectionEnd
                    val transformationMethod = notifier.editText?.transformationMethod
                    // Toggles the mask: it is removed when a password transformation is present
                    // and applied otherwise.
                    if (transformationMethod != null && transformationMethod is PasswordTransformationMethod) {
                        notifier.editText?.transformationMethod = null
                    } else {
                        notifier.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // selectionEnd is -1 when there is no selection, and a negative value must not
                    // reach setSelection.
                    if (selectionEnd >= 0) {
                        notifier.editText?.setSelection(selectionEnd)
                    }
                    notifier.refreshState()
                }
            }

            8 -> {
                val sheet = target as ColorPickerBottomSheet
                // Closes with false, unlike the apply path in case 9, which passes true.
                sheet.close(false)
            }

            9 -> {
                val sheet = target as EditVolumeBottomSheet
                val listener = sheet.listener
                // Without a listener nothing is applied, but the sheet still closes.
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
                // The guard keeps the modulo below from dividing by zero on an empty list.
                if (videoDurations.isNotEmpty()) {
                    // Cycle to the duration that follows the current one
                    val currentValue = mutableLiveData.d()
                    val index = videoDurations.indexOf(currentValue)
                    // An unknown current value gives index -1, which wraps to the first entry.
                    // Example: with [15, 30, 60] and current 60, the index is 2 and (2+1)%3 = 0,
                    // giving 15.
                    val newValue = videoDurations[(index + 1) % videoDurations.size].toLong()
                    // These three updates keep the settings, the state and the live data on the
                    // same value.
                    array.selectedDuration = newValue
                    cameraVM.durationState.set(newValue)
                    mutableLiveData.l(newValue)
                } else {
                    Log.d("CameraVM", "videoDurations is empty")
                    // Log.d always runs, but the remote copy is sent only when LogSettings.logger
                    // is set.
                    if (LogSettings.logger != null) {
                        RemoteLogger.log("CameraVM", "videoDurations is empty")
                    }
                }
            }

            12 -> {
                val boardFragment = target as BoardFragment
                val fragmentManager = boardFragment.requireActivity().supportFragmentManager
                val previewFragment = FragmentLookup.findPreview(fragmentManager)
                // The preview may be absent, in which case only the board's Y0 runs.
                previewFragment?.Y0()
                boardFragment.Y0()
            }

            13 -> {
                val adapter = target as EffectAdapter
                val tag = view.tag
                // A tag that is not a CheckableEffect makes the click do nothing.
                val checkable = if (tag is CheckableEffect) tag else null
                if (checkable != null) {
                    val effect = checkable.effect
                    // The click is forwarded unless both b and c are true.
                    if (!effect.b || !effect.c) {
                        adapter.onEffectClick.invoke(checkable)
                    }
                }
            }

            14 -> {
                val listener = target as com.google.android.material.datepicker.m_2<*>
                listener.Y0()
                throw NullPointerException()
            }

            else -> {
                val listener = (target as StickerAdapter).onStickerSelected
                val ctx = view.context
                // Without a context, maxSize is 0, and so is the computed height.
                val maxSize = ctx?.resources?.getDimensionPixelSize(R.dimen.gl_sticker_max_size)
                    ?: 0
                val image = view.getTag(R.id.gl_drawable_holder).let {
                    if (it is GifStickerDrawable) it else null
                }
                // params stays null unless the view carries both a GifStickerDrawable and a
                // Sticker tag.
                val params = if (image != null) {
                    val source = view.getTag(R.id.gl_sticker_holder).let {
                        if (it is Sticker) it else null
                    }
                    if (source != null) {
                        // Height follows the image's aspect ratio. Example: a 400×200 image with
                        // maxSize 300 gives ratio 2.0 and height 150.
                        val ratio = image.intrinsicWidth.toDouble() / image.intrinsicHeight.toDouble()
                        val height = (maxSize / ratio).roundToInt()
                        // The read-only view shares the decoder's bytes without copying them, but
                        // it has its own position and limit and rejects writes. A loader that is
                        // not a FrameSource throws.
                        val bufferCopy = (image.state.loader as FrameSource).decoder.data.asReadOnlyBuffer()
                        val group = source.group
                        val name = source.name
                        val startTime = source.startTime
                        StickerEffectCreationParams(
                            bufferCopy,
                            maxSize,
                            height,
                            group,
                            name,
                            startTime
                        )
                    } else {
                        null
                    }
                } else {
                    null
                }
                // The listener is always invoked, including with null.
                listener.invoke(params)
            }
        }
    }
}
