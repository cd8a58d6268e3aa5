package lazyinit

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import app.effects.media.ImageLoader
import app.prirenix.editor.BlurEditorViewModel
import app.videoeditor.TimelineViewProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

/**
 * What a screen's lazy gets from Koin, by [kind]: 26 the board's image loader (with the parameters
 * that [arg] gives), 27 the timeline's view provider under the qualifier [arg], 28 the blur editor's
 * view model in the store of the owner that [arg] gives.
 */
class ComponentProvider(
    private val kind: Int,
    private val fragment: Fragment,
    private val arg: Any?,
) : () -> Any? {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): Any? {
        val scope = fragment.getKoinScope()
        return when (kind) {
            26 -> scope.get<ImageLoader>(ImageLoader::class, null) { (arg as () -> Any?)() as ParametersHolder }
            27 -> scope.get<TimelineViewProvider>(TimelineViewProvider::class, arg as Qualifier, null)
            else -> {
                val owner = (arg as () -> Any?)() as ViewModelStoreOwner
                val extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: fragment.defaultViewModelCreationExtras
                resolveViewModel(BlurEditorViewModel::class, owner.viewModelStore, null, extras, null, scope, null)
            }
        }
    }
}
