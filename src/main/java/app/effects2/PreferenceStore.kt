package app.effects2

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The sign-in store: the signed-in account's id under "defaultGoogleSignInAccount" and what was saved
 * for it under keys made by [createKey], in the app's sign-in preferences. Reads and writes hold [lock].
 */
class PreferenceStore private constructor(context: Context) {
    val lock: Lock = ReentrantLock()

    val preferences: SharedPreferences =
        context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE)

    fun getValue(key: String): String? = lock.withLock { preferences.getString(key, null) }

    /** The saved account of the default account id, or null when none is signed in. */
    fun getSavedDefaultAccount(): String? {
        val accountId = getValue("defaultGoogleSignInAccount")
        if (accountId.isNullOrEmpty()) return null
        return getValue(createKey("googleSignInAccount", accountId))
    }

    companion object {
        private val instanceLock = ReentrantLock()
        private var instance: PreferenceStore? = null

        @JvmStatic
        fun getInstance(context: Context): PreferenceStore = instanceLock.withLock {
            instance ?: PreferenceStore(context.applicationContext).also { instance = it }
        }

        @JvmStatic
        fun createKey(prefix: String, id: String?): String = "$prefix:$id"
    }
}
