/*
 * Editor dialog on BaseEditorDialog with the list_item layout. Its view model, sizes, item list
 * and adapter are created on first access through lazies whose initializers are small dispatch
 * objects picked by an index, and typed getters cast the stored values. Creating the view wires
 * the icon click, sets the list state and installs a show listener. Cancelling hands control back
 * to the editor fragment through onReady.
 */
package app.answers

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.garnerex.SheetShowListener
import app.camera.ui.PrireNixPresenter
import app.editor.SpacingItemDecoration
import app.editor.SpacingValues
import app.editor3.EditorViewModel
import app.fragments.findEditorFragment
import app.gallery.host.ClickHandler
import app.video.decode.MiscHelper
import app.videoeditor.DispatchFunction0
import captions.ViewModelLambda
import com.fenriro.sdk.veui.R
import app.databinding.ListItemBinding
import dialogs.BaseEditorDialog

class InteractionsDialogFragment : BaseEditorDialog(R.layout.list_item) {

    companion object {
        @JvmField
        val bindingFactory = MiscHelper(16)
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking, so each of these values must be first read from a
     * single thread, normally the main thread.
     */
    val viewModelLazy: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelLambda(this, DispatchFunction0(8, this), 20))
    val itemSizeLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, DialogLazyInitializer(this, 0))
    val spacingLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, DialogLazyInitializer(this, 1))
    val interactionsLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, DialogLazyInitializer(this, 2))
    val adapterLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, DialogLazyInitializer(this, 3))

    val binding: ListItemBinding by com.bumptech.glide.e_2.V(this, PrireNixPresenter(1, 2))

    /**
     * Casts on every read, so the lazy's initializer must produce an EditorViewModel.
     */
    val viewModel: EditorViewModel
        get() = viewModelLazy.value as EditorViewModel

    /**
     * The lazy may hold any Number, which is converted to Int on each read.
     */
    private val spacing: Int
        get() = (spacingLazy.value as Number).toInt()

    private val adapter: InteractionsAdapter
        get() = adapterLazy.value as InteractionsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns before any wiring when the fragment has no dialog.
        val dialog = dialog ?: return
        with(binding) {
            iconView.setOnClickListener(ClickHandler(12, this@InteractionsDialogFragment))
            // The editor config is read, but the list always stays hidden
            viewModel.editorConfig
            list.visibility = View.GONE
            val recycler = list.takeIf { it.visibility == View.VISIBLE } ?: return@with
            recycler.addItemDecoration(SpacingItemDecoration(SpacingValues(spacing, spacing, spacing, spacing)))
            recycler.layoutManager = GridLayoutManager(recycler.context, 2)
            recycler.adapter = adapter
        }
        // The show listener is set only after the binding is wired, so it runs against a prepared
        // view.
        dialog.setOnShowListener(SheetShowListener(dialog, this, 5))
    }

    override fun onCancel(dialog: DialogInterface) {
        // When findEditorFragment returns null, onReady is skipped and cancelling does nothing
        // more.
        requireActivity().supportFragmentManager.findEditorFragment()?.onReady()
    }
}
