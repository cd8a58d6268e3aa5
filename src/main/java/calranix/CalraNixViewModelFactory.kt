package calranix

import android.app.Application
import androidx.lifecycle.v0_2
import androidx.lifecycle.w0_2

internal class CalraNixViewModelFactory(private val app: Application) : w0_2(app) {

    override fun a(modelClass: Class<*>): v0_2 {
        // Only CalraNixViewModel or a supertype is accepted; anything else throws.
        if (!modelClass.isAssignableFrom(CalraNixViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // Each call builds a new instance.
        return CalraNixViewModel(app)
    }
}
