/*
 * Acts as a one-argument callback whose argument type depends on kind. Kind 0 shows a search
 * result list, kind 1 reacts to a state object, kind 2 passes a chosen sticker on and closes the
 * editor, and any other kind treats the argument as a new query. Each branch casts its argument,
 * so an argument of the wrong type for the kind throws.
 */
package app.fragment

import android.view.View
import app.R
import app.dispatch2.showTintedSnackbar
import app.editor5.PrireNixPresenter
import app.editor5.CameraFragment
import app.editor5.ClearStateAction
import app.editor5.ClipSoundRouter
import app.editor5.ReadyState
import editor.effects.StickerEffectCreationParams

/**
 * Handles the sticker editor state.
 *
 * @property editor The sticker editor fragment.
 * @property kind The kind of operation.
 */
class StickerStateHandler(
    val editor: StickerEditorFragment,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                editor.searchAdapter.submitList(result as List<SearchResult>)
                editor.hideViews()
            }
            1 -> {
                result as ClipSoundRouter
                // The editor's loading flag is checked and then set, so while it stays set, later
                // state results return here without changing any views.
                if (editor.loading) {
                    return
                }
                editor.loading = true
                when (result) {
                    is PrireNixPresenter -> {
                        editor.binding31.stickersStateLayout.root.visibility = View.VISIBLE
                    }
                    is ReadyState -> {
                        editor.binding31.stickersStateLayout.root.visibility = View.VISIBLE
                    }
                    is ClearStateAction -> {
                        editor.binding31.stickersParentView.showTintedSnackbar(R.string.failed_to_find_sound)
                    }
                    is CameraFragment -> {
                        with(editor.binding31.editorStickersNoStickers) {
                            visibility = View.VISIBLE
                            editor.binding31.editorStickersNoStickers.setText(editor.getString(R.string.widget_state_is_title))
                        }
                    }
                    else -> {
                        // Any state type other than the four handled above throws.
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
            2 -> {
                result as StickerEffectCreationParams?
                if (result != null) {
                    editor.listener?.onStickerSelected(result)
                    // The listener is cleared after its first notification, so it cannot receive a
                    // second selection.
                    editor.listener = null
                }
                editor.dismiss()
            }
            else -> {
                result as String
                // The list is emptied before the new search starts, so the previous query's
                // stickers disappear at once.
                editor.searchAdapter.submitList(emptyList())
                editor.hideViews()
                editor.searchViewModel.search(query = result)
            }
        }
    }

}
