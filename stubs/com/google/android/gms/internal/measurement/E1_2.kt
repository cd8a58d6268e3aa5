// Stand-in for a shortened, merged class (not served): here the check whether a path of the
// app's assets is a directory that holds entries.
package com.google.android.gms.internal.measurement

import android.content.res.AssetManager

object E1_2 {
    @JvmStatic
    fun E(assets: AssetManager, path: String): Boolean = assets.list(path.trimEnd('/'))?.isNotEmpty() == true
}
