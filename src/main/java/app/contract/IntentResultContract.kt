package app.contract

import android.content.Intent
import androidx.fragment.app.E_2
import app.adapter.MultiAdapter

abstract class IntentResultContract {
    abstract fun parseResult(resultCode: Int, intent: Intent?): Any
    abstract fun createIntent(context: E_2, input: Any): Intent
    /**
     * Returns no synchronous result unless a subclass overrides it.
     */
    public open fun getSynchronousResult(context: E_2, input: Any?): MultiAdapter? {
        return null
    }
}
