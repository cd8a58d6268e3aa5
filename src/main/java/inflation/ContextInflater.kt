package inflation

import android.content.Context
import android.view.LayoutInflater

/** The layout inflater of this context. */
fun Context.getInflater(): LayoutInflater = LayoutInflater.from(this)
