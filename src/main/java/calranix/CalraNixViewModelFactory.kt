/*
 * Creates the editor's ViewModel for a ViewModelProvider, building a new CalraNixViewModel bound
 * to the given Application on each call.
 */
package calranix

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class CalraNixViewModelFactory(private val app: Application) : ViewModelProvider.AndroidViewModelFactory(app) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only CalraNixViewModel or a supertype is accepted; anything else throws.
        if (!modelClass.isAssignableFrom(CalraNixViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The unchecked cast holds because the check above allows only CalraNixViewModel or a
        // supertype of it as T.
        return CalraNixViewModel(app) as T
    }
}
