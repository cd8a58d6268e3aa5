/*
 * Pushes each emitted value from one of the fragment's flows into the editor's views. The collect
 * functions in this package each build one collector with a fixed branch number, and emit
 * dispatches on it. Branch 0 renders a UiState, branch 1 a PlaybackPosition, branch 2 submits a
 * list to effectsAdapter, branch 3 passes a map to the trim fragment, and any other branch treats
 * the value as an ObjectEffectsState. A value whose type does not match its branch fails its cast
 * with a ClassCastException.
 */
package template.editor

import android.net.Uri
import android.view.View
import previewanim.RotatedVideoPreviewAnimator as PreviewAnimator
import com.bumptech.glide.e_2
import app.databinding.FragmentTemplateEditorBinding
import io.sentry.config.a_2
import kotlinx.coroutines.flow.FlowCollector

internal class EditorStateCollector(
    private val branch: Int,
    private val fragment: TemplateEditorFragment
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (branch) {
            0 -> {
                val state = value as UiState
                // With no presenter the UiState is dropped and no view changes.
                val presenter = fragment.presenter ?: return
                val binding = presenter.e as FragmentTemplateEditorBinding
                val imageLoader = fragment.imageLoader()
                // Placeholder mode hides every editing and loading view with GONE, so they take no
                // layout space.
                if (state.isPlaceholderVisible) {
                    binding.placeholderLayout.root.visibility = View.VISIBLE
                    binding.loadingLayout.root.visibility = View.GONE
                    binding.actionsRecyclerView.visibility = View.GONE
                    binding.videoThumbsRecyclerView.visibility = View.GONE
                    binding.playerControls.root.visibility = View.GONE
                    binding.textEditor.root.visibility = View.GONE
                    binding.surfacePlayButton.visibility = View.GONE
                    binding.surfaceContainer.visibility = View.GONE
                    binding.toolbar.nextButton.visibility = View.GONE
                } else {
                    val loadingData = state.loadingData
                    // A null loadingData means the editor is ready; a non-null one switches to the
                    // loading screen below.
                    if (loadingData == null) {
                        val textEditor = binding.textEditor
                        val editTextView = textEditor.editTextView
                        binding.placeholderLayout.root.visibility = View.GONE
                        // This is read before the editor is made visible further down, so it
                        // reflects the previous emission; reading it afterwards would always give
                        // true and the fill step would never run.
                        val wasTextEditorVisible = textEditor.root.visibility == View.VISIBLE
                        binding.surfaceContainer.visibility = View.VISIBLE
                        val textEditing = state.textEditing
                        val controlsEnabled = state.isControlsEnabled
                        // While text is being edited the controls become INVISIBLE rather than
                        // GONE, so the surrounding layout keeps its size.
                        if (textEditing != null) {
                            binding.playerControls.root.visibility = View.INVISIBLE
                            binding.actionsRecyclerView.visibility = View.INVISIBLE
                            binding.toolbar.nextButton.visibility = View.INVISIBLE
                            binding.videoThumbsRecyclerView.visibility = View.INVISIBLE
                            binding.toolbar.backButton.visibility = View.INVISIBLE
                            binding.boardView.visibility = View.INVISIBLE
                            textEditor.root.visibility = View.VISIBLE
                            // Fill the editor only when it is being opened
                            if (!wasTextEditorVisible) {
                                e_2.n(editTextView, a_2.v(editTextView.context))
                                editTextView.setText(textEditing.text)
                                val style = textEditing.style
                                textEditor.textActionsView.setCurrentTextAlignment(style.alignment)
                                textEditor.textActionsView.setTextFillBackground(style.fillBackground)
                                textEditor.fontsRecyclerView.scrollToPosition(style.fontPosition)
                                textEditor.colorsRecyclerView.scrollToPosition(style.colorPosition)
                                // Puts the cursor after the last character of the text just set.
                                editTextView.setSelection(editTextView.length())
                            }
                        } else {
                            // The surface play button is shown exactly when the other controls are
                            // hidden, so one play control is always visible.
                            binding.playerControls.root.visibility = if (controlsEnabled) View.VISIBLE else View.INVISIBLE
                            binding.actionsRecyclerView.visibility = if (controlsEnabled) View.VISIBLE else View.INVISIBLE
                            binding.toolbar.nextButton.visibility = if (controlsEnabled) View.VISIBLE else View.INVISIBLE
                            binding.toolbar.backButton.visibility = if (controlsEnabled) View.VISIBLE else View.INVISIBLE
                            binding.surfacePlayButton.visibility = if (!controlsEnabled) View.VISIBLE else View.INVISIBLE
                            binding.videoThumbsRecyclerView.visibility = View.VISIBLE
                            binding.boardView.visibility = View.VISIBLE
                            // The board takes gestures only while the controls are enabled.
                            binding.boardView.setGesturesEnabled(controlsEnabled)
                            textEditor.root.visibility = View.INVISIBLE
                            e_2.D(binding.root.context, editTextView)
                        }
                        binding.loadingLayout.root.visibility = View.GONE
                        // One of two image resources, chosen by isPlaying, goes to both play
                        // buttons so they always match.
                        val playIcon = if (state.isPlaying) 2131231879 else 2131231880
                        binding.playerControls.playButton.setImageResource(playIcon)
                        binding.surfacePlayButton.setImageResource(playIcon)
                    } else {
                        val loadingLayout = binding.loadingLayout
                        loadingLayout.root.visibility = View.VISIBLE
                        binding.surfaceContainer.visibility = View.GONE
                        binding.playerControls.root.visibility = View.GONE
                        binding.toolbar.nextButton.visibility = View.GONE
                        binding.videoThumbsRecyclerView.visibility = View.GONE
                        binding.actionsRecyclerView.visibility = View.GONE
                        binding.placeholderLayout.root.visibility = View.GONE
                        loadingLayout.loadingTextView.text = loadingData.text
                        val mediaPair = loadingData.mediaPair
                        val animator = presenter.w as PreviewAnimator
                        // The animation starts only when no animator set exists, so repeated
                        // loading emissions do not restart it.
                        if (animator.animatorSet == null) {
                            // Both elements of the pair are cast to Uri; any other element type
                            // throws here.
                            animator.animate(
                                mediaPair.first as Uri,
                                mediaPair.second as Uri,
                                loadingLayout.imageView,
                                imageLoader
                            )
                        }
                    }
                }
            }
            1 -> {
                val position = value as PlaybackPosition
                val board = fragment.binding.boardView
                // The board gets the absolute position whether or not a playback range is set.
                board.setPosition(position.value)

                // Without a presenter only the text and seek bar update is skipped; the rest of
                // the branch still runs.
                fragment.presenter?.let { presenter ->
                    val binding = presenter.e as FragmentTemplateEditorBinding
                    binding.playerControls.positionTextView.text = position.text
                    binding.playerControls.seekBar.progress = position.progress
                }

                val start = position.playbackRangeStartPositionMs
                // With no range start the full-screen trim player gets the absolute position and
                // the thumbnail list is refreshed.
                if (start == null) {
                    val trimFragment = fragment.findTrimFragment()
                    trimFragment?.let {
                        if (it.isFullScreen) {
                            it.binding.host.setPlayerPosition(position.value)
                        }
                    }
                    val items = position.items
                    // This gives -1 when no item is checked, and then no scroll happens.
                    val selectedIndex = items.indexOfFirst { it.checked }
                    // The items are set before scrolling, so the target index exists in the
                    // adapter.
                    fragment.thumbnailAdapter.value.setItems(items)
                    if (selectedIndex >= 0) {
                        fragment.binding.videoThumbsRecyclerView.smoothScrollToPosition(selectedIndex)
                    }

                } else {
                    fragment.findTrimFragment()?.let {
                        // The trim player position is taken relative to the range, so a value of
                        // 5000 ms with a start of 2000 ms gives 3000 ms.
                        val volumePlayerPosition = position.value - start
                        if (it.isFullScreen) {
                            it.binding.host.setPlayerPosition(volumePlayerPosition)
                        }
                    }
                }

            }
            2 -> {
                val items = value as List<*>
                fragment.effectsAdapter.submit(items)
            }
            3 -> {
                val map = value as Map<*, *>
                fragment.findTrimFragment()?.let {
                    // When no trim fragment is found the thumbnail map is dropped.
                    it.binding.host.setThumbs(map)
                }
            }
            else -> {
                val objectEffectsState = value as ObjectEffectsState
                // Converting the items to a set collapses duplicates before they reach the board.
                fragment.binding.boardView.s(objectEffectsState.items.toSet(), objectEffectsState.position)
            }
        }
    }
}
