package app.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.editor3.EditorViewModel
import app.effects.media.ImageLoader
import org.koin.android.ext.android.getKoin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.viewmodel.resolveViewModel

/**
 * The editor screen's lazy lookups in Koin: kind 6, the editor's view model in the store of the
 * owner that [producer] gives (the activity); kind 7, the image loader built with the parameters
 * that [producer] gives.
 */
@OptIn(KoinInternalApi::class)
class EditorViewModel3<T>(
    private val fragment: Fragment,
    private val producer: () -> Any?,
    private val kind: Int,
) : () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        6 -> {
            val owner = producer() as ViewModelStoreOwner
            resolveViewModel(
                EditorViewModel::class,
                owner.viewModelStore,
                null,
                fragment.defaultViewModelCreationExtras,
                null,
                fragment.getKoin().scopeRegistry.rootScope,
                null,
            )
        }
        else -> {
            val parameters = producer() as ParametersHolder
            fragment.getKoin().get<ImageLoader>(ImageLoader::class, null) { parameters }
        }
    } as T
}
