/*
 * Applies view-model events to the editor screen, with one reaction per caseIndex chosen at
 * construction. Case 0 crops the rendered text-effects view to the surface rectangle for export,
 * then either saves at once or requests storage permission. The other cases show the
 * face-not-found state, navigate back, sync the intensity slider, reflect help mode, switch
 * between loading and ready layouts, and open or close the text editor with its soft keyboard.
 * Cases 0 and 2 do nothing while backButton or closeButton, respectively, is pressed.
 */
package app.photoeditor

import android.Manifest
import io.ion.app.R
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import app.di.HelpState
import editor.binding.EditorLayoutBinding
import app.util.renderToBitmap
import app.util.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotoEditorUiObserver(
    val binding: EditorLayoutBinding,
    val fragment: PhotoEditorFragment,
    val caseIndex: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                if (!binding.backButton.isPressed) {
                    Log.d("PhotoEditorFragment", "Prepare export")

                    val backgroundBitmap = fragment.binding!!.textEffectsView.renderToBitmap()
                    val videoRect = fragment.binding!!.surfaceView

                    // createBitmap throws IllegalArgumentException if the surface rectangle
                    // reaches past the rendered bitmap; x and y are truncated to Int.
                    val exportBitmap = Bitmap.createBitmap(
                        backgroundBitmap,
                        videoRect.x.toInt(),
                        videoRect.y.toInt(),
                        videoRect.width,
                        videoRect.height,
                    )
                    // Set before the permission branch, so it is already in place on both the
                    // direct-save path and the permission path.
                    fragment.viewModel.previewBitmap = exportBitmap

                    // Writing to shared storage needs a runtime permission only below API 29
                    val permissions = buildList {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        }
                    }.toTypedArray()

                    // On API 29 and above the array is empty and the save starts immediately;
                    // otherwise only the permission launcher is started, and this handler does not
                    // save.
                    if (permissions.isEmpty()) {
                        val viewModel = fragment.viewModel
                        val exportDir = fragment.exportDir
                        val exportQuality = fragment.exportQuality
                        // Runs in viewModelScope on the main dispatcher, so the save is tied to
                        // the view model's lifetime rather than to the view's.
                        viewModel.viewModelScope.launch(Dispatchers.Main) {
                            viewModel.savePhoto(exportDir, exportQuality)
                        }
                    } else {
                        fragment.permissionLauncher.launch(permissions)
                    }
                }
            }

            1 -> {
                val isFaceNotRecognized = value as Boolean

                binding.faceNotRecognizedMessage.visibility =
                    if (isFaceNotRecognized) View.VISIBLE else View.INVISIBLE
                // The thumb drawable is swapped together with the disabled state, so the slider
                // handle changes with the face message.
                binding.intensitySeekBar.thumb = if (isFaceNotRecognized) {
                    fragment.requireContext().getDrawable(R.drawable.seekbar_thumb_hidden)
                } else {
                    fragment.requireContext().getDrawable(R.drawable.seekbar_thumb)
                }
                binding.intensitySeekBar.isEnabled = !isFaceNotRecognized
            }

            2 -> {
                if (!binding.closeButton.isPressed) {
                    // Safe calls make this a no-op when the fragment has no activity.
                    fragment.activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }

            3 -> {
                val intensity = value as IntensityData
                // Progress is value × 200, truncated: 0.5 gives 100 and 0.333 gives 66.
                val defaultValue = (intensity.value * 200).toInt()
                binding.valueText.text = intensity.text

                binding.intensitySeekBar.apply {
                    // The listener is detached while progress is set, so this programmatic change
                    // is not reported to seekBarListener, and then it is reattached.
                    setOnSeekBarChangeListener(null)
                    progress = defaultValue
                    setOnSeekBarChangeListener(fragment.seekBarListener)
                }
            }

            4 -> {
                val helpState = value as HelpState
                if (helpState.helpActive) {
                    binding.helpButton.setImageResource(R.drawable.ic_cross_highlighted)
                    binding.hintText.text = fragment.resources.getText(R.string.bnb_editor_tap_any_control_to_understand_what_it_does)
                } else {
                    binding.helpButton.setImageResource(R.drawable.ic_help)
                    binding.hintText.text = fragment.resources.getText(R.string.bnb_editor_your_photo_masterpiece)
                }

                // With help inactive the toolbar still shows, but at half opacity and without
                // clicks, when toolbarEnabled is false.
                if (helpState.toolbarEnabled) {
                    binding.toolbar.alpha = 1.0f
                    binding.toolbar.isClickable = true
                } else {
                    binding.toolbar.alpha = 0.5f
                    binding.toolbar.isClickable = false
                }
            }

            5 -> {
                val isLoading = value as Boolean

                Log.d("PhotoEditorFragment", "Received new loading state = $isLoading")
                binding.closeButton.isEnabled = !isLoading
                binding.intensitySeekBar.isEnabled = !isLoading

                binding.apply {
                    if (isLoading) {
                        pictureBackground.visibility = View.INVISIBLE
                        surfaceView.visibility = View.INVISIBLE
                        loadingIndicator.visibility = View.VISIBLE
                    } else {
                        // A null previewSize leaves the surface size as it was.
                        fragment.viewModel.previewSize?.let { size ->
                            fragment.updateSurfaceSize(size.width, size.height)
                        }
                        loadingIndicator.visibility = View.INVISIBLE

                        pictureBackground.show()
                        surfaceView.show()
                    }

                    // While loading, the lists swallow all touches
                    if (isLoading) {
                        toolsAdapter.setOnTouchListener { _, _ -> true }
                    } else {
                        // Passing null restores normal touch handling once loading ends.
                        toolsAdapter.setOnTouchListener(null)
                    }

                    if (isLoading) {
                        adjustAdapter.setOnTouchListener { _, _ -> true }
                    } else {
                        adjustAdapter.setOnTouchListener(null)
                    }
                }
            }

            else -> {
                val showTextViews = value as Boolean
                // A pending item means an existing text is being edited, so its current color is
                // kept and only new text resets the color.
                val titleText = if (fragment.viewModel.pendingItem != null) {
                    fragment.getString(R.string.bnb_editor_edit_text)
                } else {
                    // A new text starts with the first color of the palette
                    val textColors = fragment.requireContext().resources.getIntArray(R.array.bnb_editor_asset)
                    // first() throws NoSuchElementException if the color array is empty.
                    binding.captionEditText.setTextColor(textColors.first())
                    fragment.getString(R.string.bnb_editor_add_text)
                }
                binding.titleText.text = titleText
                binding.editTextGroup.visibility = if (showTextViews) View.VISIBLE else View.GONE
                // While editing, the effects layer is INVISIBLE rather than GONE, so it keeps its
                // size for later text placement.
                binding.textEffectsView.visibility = if (showTextViews) View.INVISIBLE else View.VISIBLE
                binding.editTextBinButton.visibility =
                    if (fragment.viewModel.pendingItem != null) View.VISIBLE else View.GONE

                if (showTextViews) {
                    binding.apply {
                        captionEditText.requestFocus()
                        captionEditText.isCursorVisible = showTextViews
                        // The keyboard is shown with flags 0 and only when the fragment still has
                        // a context.
                        fragment.context?.let { context ->
                            io.sentry.config.a_2.v(context).showSoftInput(captionEditText, 0)
                        }
                    }
                } else {
                    binding.apply {
                        // Focus moves to surfaceView so the caption field no longer holds it when
                        // the keyboard is hidden.
                        surfaceView.requestFocus()
                        fragment.context?.let { context ->
                            io.sentry.config.a_2.v(context).hideSoftInputFromWindow(captionEditText.windowToken, 0)
                        }
                        // Clearing on close means the next open starts from an empty field as far
                        // as this handler is concerned.
                        captionEditText.setText("")
                    }
                }
            }
        }
    }
}
