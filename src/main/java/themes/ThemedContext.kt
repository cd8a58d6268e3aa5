package themes

import android.content.Context
import android.view.ContextThemeWrapper

/** A context that applies the theme [themeResId] over [base]. */
open class ThemedContext(base: Context, themeResId: Int) : ContextThemeWrapper(base, themeResId)
