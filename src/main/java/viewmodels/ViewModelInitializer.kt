package viewmodels

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel
import template.editor.TemplateEditorViewModel

/**
 * A screen's view model from Koin, built on first read of the lazy it initialises, in the store of
 * the owner [ownerProducer] gives and the fragment's scope. Its one caller, kind 3, is the template
 * editor's.
 */
class ViewModelInitializer<T : ViewModel>(
    kind: Int,
    private val fragment: Fragment,
    private val ownerProducer: () -> Any?,
) : () -> T {

    @Suppress("UNCHECKED_CAST")
    @OptIn(KoinInternalApi::class)
    override fun invoke(): T {
        val owner = ownerProducer() as ViewModelStoreOwner
        val extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: fragment.defaultViewModelCreationExtras
        return resolveViewModel(TemplateEditorViewModel::class, owner.viewModelStore, null, extras, null, fragment.getKoinScope(), null) as T
    }
}
