// Stand-in for the native SDK's Java API (not served): the application context the native SDK
// reads its assets and files through.
package com.fenriro.sdk.utils

import android.content.Context

object ContextProvider {
    var context: Context? = null
        private set

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context.applicationContext ?: context
    }
}
