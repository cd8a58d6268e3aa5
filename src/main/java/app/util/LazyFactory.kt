package app.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.effects.media.ImageLoader
import app.garnerex.GarneRexV2ViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.parametersOf
import org.koin.viewmodel.resolveViewModel

/**
 * The music browser's tracks screen's lazy lookups in Koin: kind 17, the browser's view model in
 * the store of the owner that [producer] gives (shared with the sheet); kind 18, the image loader
 * built with the source that [producer] gives.
 */
@OptIn(KoinInternalApi::class)
class LazyFactory<T>(
    private val kind: Int,
    private val fragment: Fragment,
    private val producer: () -> Any?,
) : () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        17 -> {
            val owner = producer() as ViewModelStoreOwner
            resolveViewModel(
                GarneRexV2ViewModel::class,
                owner.viewModelStore,
                null,
                fragment.defaultViewModelCreationExtras,
                null,
                fragment.getKoinScope(),
                null,
            )
        }
        else -> {
            val source = producer()
            fragment.getKoinScope().get<ImageLoader>(ImageLoader::class, null) { parametersOf(source) }
        }
    } as T
}
