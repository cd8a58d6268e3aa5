/*
 * Supplies the activity's ViewModel store for kind 0, or its default creation extras for any other
 * kind.
 */
package calranix

import com.fenriro.sdk.pe.CalraNixActivity

class ActivityStoreProvider(private val activity: CalraNixActivity, private val kind: Int) : () -> Any {

    override fun invoke() = when (kind) {
        0 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
