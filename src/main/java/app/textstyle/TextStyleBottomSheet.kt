package app.textstyle

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di8.EffectEditorViewModel
import app.di8.TimelineEditorFragment
import app.editor4.EditorActionHandler
import app.gallery.host.OptionsAdapter
import com.fenriro.sdk.veui.R
import dialogs.BaseEditorDialog
import effecthosts.TextEffectHost
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The text style sheet of the object effects' editor (tag "TextStyleBottomSheet"): the style groups
 * and the text styles of the selected group. A picked style restyles the selected text effect, which
 * goes back to the editor screen that opened the sheet (its [callback]).
 */
class TextStyleBottomSheet : BaseEditorDialog(R.layout.text_style_sheet) {

    /** The editor screen's view model, shared with the TimelineEditorFragment that opened the sheet. */
    val viewModelLazy: Lazy<EffectEditorViewModel> = viewModel(ownerProducer = { editorScreen() })

    val styleGroupsAdapter = OptionsAdapter(5, EditorActionHandler(this, 0))
    val textStylesAdapter = OptionsAdapter(4, EditorActionHandler(this, 1))

    /** Told when the selected text effect was restyled. */
    val callback: TextEffectHost? get() = editorScreen() as? TextEffectHost

    private fun editorScreen(): Fragment = findEditorScreen(requireActivity().supportFragmentManager.fragments)

    private fun findEditorScreen(fragments: List<Fragment>): Fragment =
        fragments.firstOrNull { it is TimelineEditorFragment }
            ?: fragments.firstNotNullOf { runCatching { findEditorScreen(it.childFragmentManager.fragments) }.getOrNull() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.textStyleGroupsList).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = styleGroupsAdapter
        }
        view.findViewById<RecyclerView>(R.id.textStylesList).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = textStylesAdapter
        }
        val viewModel = viewModelLazy.value
        val groupsHandler = EditorActionHandler(this, 2)
        viewModel.textStyleGroups.observe(viewLifecycleOwner) { groupsHandler(it.orEmpty()) }
        val stylesHandler = EditorActionHandler(this, 3)
        viewModel.captionStyleItems.observe(viewLifecycleOwner) { stylesHandler(it.orEmpty()) }
    }
}
