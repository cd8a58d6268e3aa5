// Stand-in for the window lookups of Sentry's session replay (that module is not served): [a] finds the
// platform's decor view class, [b] its window field, each once, or null where the platform has none.
package io.sentry.android.replay

import java.lang.reflect.Field

object E_2 {
    @JvmField val a: Lazy<Class<*>?> = lazy {
        try { Class.forName("com.android.internal.policy.DecorView") } catch (e: Throwable) { null }
    }

    @JvmField val b: Lazy<Field?> = lazy {
        try { a.value?.getDeclaredField("mWindow")?.apply { isAccessible = true } } catch (e: Throwable) { null }
    }
}
