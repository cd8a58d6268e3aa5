/*
 * Contract for building an intent from an input and parsing its result code; the synchronous
 * shortcut yields null unless overridden.
 */
package app.contract

import android.content.Intent
import android.content.Context
import app.adapter.MultiAdapter

abstract class IntentResultContract {
    abstract fun parseResult(resultCode: Int, intent: Intent?): Any
    abstract fun createIntent(context: Context, input: Any): Intent
    public open fun getSynchronousResult(context: Context, input: Any?): MultiAdapter? {
        return null
    }
}
