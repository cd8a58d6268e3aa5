package app.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import app.effects.media.ImageLoader
import app.garnerex.GarneRexV2ViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.viewmodel.resolveViewModel

/**
 * A fragment's object from Koin, built on first read of the lazy it initialises, by [kind]: 17 the
 * music library sheet's view model, kept in the store of the owner [producer] gives (the activity,
 * so the sheet's pages share it); 18 the image loader, built with the parameters [producer] gives.
 */
class LazyFactory<T>(
    private val kind: Int,
    private val fragment: Fragment,
    private val producer: () -> Any?,
) : () -> T {

    @OptIn(KoinInternalApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        17 -> {
            val owner = producer() as ViewModelStoreOwner
            val extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: fragment.defaultViewModelCreationExtras
            resolveViewModel(GarneRexV2ViewModel::class, owner.viewModelStore, null, extras, null, fragment.getKoinScope(), null)
        }
        else -> fragment.getKoinScope().get<ImageLoader>(ImageLoader::class, null) { producer() as ParametersHolder }
    } as T
}
