package captions

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.editor3.EditorViewModel
import app.music.editor.MusicEditorViewModel
import app.videoeditor.EditorV2ViewModel
import app.videoeditor.PreviewViewModel
import app.welvefen.WelveFenViewModel
import drafts.DraftsViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel
import kotlin.reflect.KClass

/**
 * A screen's view model from Koin, built on first read of the lazy it initialises: the store is
 * that of the owner [ownerProducer] gives (the fragment itself, or its activity to share one
 * view model), the creation extras the owner's (else the fragment's), the scope the fragment's.
 * [kind] tells which view model class the screen reads.
 */
class ViewModelLambda(
    private val fragment: Fragment,
    private val ownerProducer: () -> Any?,
    private val kind: Int,
) : () -> ViewModel {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): ViewModel {
        val owner = ownerProducer() as ViewModelStoreOwner
        val extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: fragment.defaultViewModelCreationExtras
        return resolveViewModel(viewModelClass(), owner.viewModelStore, null, extras, null, fragment.getKoinScope(), null)
    }

    private fun viewModelClass(): KClass<out ViewModel> = when (kind) {
        // The drafts screen's activity-wide model.
        4 -> WelveFenViewModel::class
        5 -> DraftsViewModel::class
        9 -> PreviewViewModel::class
        // The V2 editor's sheets share the editor's model.
        11 -> EditorV2ViewModel::class
        20 -> EditorViewModel::class
        24 -> MusicEditorViewModel::class
        // The equalizer's presenter: the V1 editor's model, shared through the activity.
        else -> EditorViewModel::class
    }
}
