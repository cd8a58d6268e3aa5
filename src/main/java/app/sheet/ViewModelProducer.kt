package app.sheet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.captions2.CaptionsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The captions view model of a sheet, from Koin, kept in the store of the owner that [ownerProducer]
 * gives (the editor the sheet is shown over), so the sheet and its host share it.
 */
class ViewModelProducer(
    private val fragment: Fragment,
    private val ownerProducer: () -> Any?,
    @Suppress("UNUSED_PARAMETER") mask: Int,
) : () -> CaptionsViewModel {
    override fun invoke(): CaptionsViewModel =
        fragment.getViewModel<CaptionsViewModel>(ownerProducer = { ownerProducer() as ViewModelStoreOwner })
}
