/*
 * Routes a value from one callback either into the fragment's adapters or into its view model,
 * with the action picked by the caseIndex given at construction. Cases 0 to 3 submit effect lists
 * to four adapters, the middle cases apply, select or categorize effects, case 15 deletes the text
 * being edited and any index above 15 commits the caption as a rendered bitmap. The deletion and
 * commit paths both read viewModel.pendingItem: non-null means an existing text is being edited,
 * null means a new one is added. Both paths end by hiding the text input.
 */
package app.photoeditor

import app.di.EffectCategory
import app.di.PhotoEditorActionEffect
import app.di.PhotoEditorActionEffectType
import app.di.TextCoordinatesParams
import app.di.TextEffectData
import app.util.renderToBitmap
import java.util.UUID
import kotlinx.coroutines.flow.update

class PhotoEditorEventHandler(
    val fragment: PhotoEditorFragment,
    val caseIndex: Int,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                val items = value as List<PhotoEditorActionEffect>
                fragment.toolAdapter.submitList(items)
            }

            1 -> {
                val items = value as List<PhotoEditorActionEffect>
                fragment.retouchAdapter.submitList(items)
            }

            2 -> {
                val items = value as List<PhotoEditorActionEffect>
                fragment.adjustAdapter.submitList(items)
            }

            3 -> {
                val items = value as List<PhotoEditorActionEffect>
                fragment.textAdapter.submitList(items)
            }

            4 -> {
                val actionEffect = value as PhotoEditorActionEffect
                // While pendingRestore is set, the incoming effect is dropped by this handler
                // rather than applied.
                if (!fragment.pendingRestore) {
                    fragment.viewModel.applyEffect(actionEffect)
                }
            }

            5 -> {
                val actionEffect = value as PhotoEditorActionEffect
                with(fragment.viewModel) { selectEffectInList(looksState, actionEffect) }
            }

            6 -> {
                fragment.viewModel.selectEffectType(value as PhotoEditorActionEffectType)
            }

            7 -> {
                val category = value as EffectCategory
                if (!fragment.pendingRestore) {
                    with(fragment.viewModel) {
                        // Only a value of exactly true blocks the category change; a null LiveData
                        // value counts as not processing.
                        if (isProcessingLiveData.value != true) {
                            selectCategory(category)
                        }
                    }
                }
            }

            8 -> {
                val actionEffect = value as PhotoEditorActionEffect
                with(fragment.viewModel) { selectEffectInList(skinState, actionEffect) }
            }

            9 -> {
                val actionEffect = value as PhotoEditorActionEffect
                with(fragment.viewModel) { selectEffectInList(lipsState, actionEffect) }
            }

            10 -> {
                val actionEffect = value as PhotoEditorActionEffect
                with(fragment.viewModel) { selectEffectInList(eyesState, actionEffect) }
            }

            11 -> {
                val actionEffect = value as PhotoEditorActionEffect
                with(fragment.viewModel) { selectEffectInList(blushState, actionEffect) }
            }

            12 -> {
                val actionEffect = value as PhotoEditorActionEffect
                if (!fragment.pendingRestore) {
                    fragment.viewModel.applyEffect(actionEffect)
                }
            }

            13 -> {
                val actionEffect = value as PhotoEditorActionEffect
                with(fragment.viewModel) { selectEffectInList(filtersState, actionEffect) }
            }

            14 -> {
                val actionEffect = value as PhotoEditorActionEffect
                with(fragment.viewModel) { selectEffectInList(overlaysState, actionEffect) }
            }

            15 -> {
                val viewModel = fragment.viewModel
                val textItems = viewModel.selectedItemsLiveData
                val pendingTextEffectData = viewModel.pendingItem
                if (pendingTextEffectData != null) {
                    val id = pendingTextEffectData.id
                    // remainingItems is null when the LiveData holds no value, and the assignment
                    // below then stores an empty list.
                    val remainingItems = textItems.value?.filter { it.id != id }

                    // The removed text also leaves the saved editor state
                    val stateManager = viewModel.photoEditorRepository
                    stateManager.effectData.update { effects ->
                        effects.filter { it.id != id }.toSet()
                    }
                    // Called after the update, so anything it reads from effectData already lacks
                    // the removed id.
                    stateManager.pushRecord()
                    textItems.value = remainingItems ?: emptyList()
                }
                // Input is hidden whether or not an item was removed.
                fragment.viewModel.isTextInputVisible.value = false
            }

            else -> {
                // binding!! throws NullPointerException if the fragment's binding is null when
                // this runs.
                val changedText = fragment.binding!!.captionEditText
                changedText.let {
                    it.clearFocus()
                    // Replacing the editable content with a plain String copy drops any spans
                    // before the view is rendered to a bitmap.
                    it.setText(it.text.toString())

                    val textBitmap = it.renderToBitmap()
                    val viewModel = fragment.viewModel
                    val textStr = it.text.toString()
                    val selectedTextColor = it.currentTextColor
                    val canvasWidth = fragment.binding!!.textEffectsView.width
                    val canvasHeight = fragment.binding!!.textEffectsView.height
                    // Centers new text on textEffectsView: a 1000×800 canvas and a 300×100 bitmap
                    // give x = 500 − 150 = 350 and y = 400 − 50 = 350.
                    val textXCoordinate = canvasWidth / 2F - textBitmap.width / 2F
                    val textYCoordinate = canvasHeight / 2F - textBitmap.height / 2F
                    // The last two arguments sit where scale and rotation are read from
                    // pendingParams below, so new text starts at scale 1 and rotation 0.
                    val coordinatesParams = TextCoordinatesParams(
                        textXCoordinate,
                        textYCoordinate,
                        textBitmap.width.toFloat(),
                        textBitmap.height.toFloat(),
                        1F,
                        0F,
                    )

                    viewModel.pendingItem
                        .let { pendingTextEffectData ->
                            if (pendingTextEffectData == null) {
                                // A new text gets a fresh random id and always passes true for the
                                // history argument.
                                viewModel.addItem(
                                    TextEffectData(
                                        UUID.randomUUID(),
                                        textStr,
                                        selectedTextColor,
                                        textBitmap,
                                        coordinatesParams,
                                    ),
                                    true,
                                )
                            } else {
                                // updateHistory is false only when both text and color are
                                // unchanged, as when an existing text is reopened and confirmed
                                // without edits.
                                val updateHistory = !(
                                    pendingTextEffectData.text == textStr &&
                                        pendingTextEffectData.textColor == selectedTextColor
                                    )
                                // Keep the edited text centered where the old one was
                                val pendingParams = pendingTextEffectData.coordinatesParams
                                // The pending id is reused, and the new bitmap keeps the old
                                // center: old x = 100 and width = 200 give center 200, so a
                                // 300-wide bitmap gets x = 200 − 150 = 50, while scale and
                                // rotation carry over unchanged.
                                viewModel.addItem(
                                    TextEffectData(
                                        pendingTextEffectData.id,
                                        textStr,
                                        selectedTextColor,
                                        textBitmap,
                                        TextCoordinatesParams(
                                            pendingParams.x +
                                                pendingParams.width / 2 -
                                                textBitmap.width.toFloat() / 2,
                                            pendingParams.y +
                                                pendingParams.height / 2 -
                                                textBitmap.height.toFloat() / 2,
                                            textBitmap.width.toFloat(),
                                            textBitmap.height.toFloat(),
                                            pendingParams.scale,
                                            pendingParams.rotation,
                                        ),
                                    ),
                                    updateHistory,
                                )
                            }
                        }

                    fragment.viewModel.isTextInputVisible.value = false
                }
            }
        }
    }
}
