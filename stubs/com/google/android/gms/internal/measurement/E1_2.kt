// Stand-in for a shortened, merged class (not served): here the check whether a path of the
// app's assets is a directory that holds entries; z, the Koin scope of an Android component; and c0, which writes
// bytes to a file.
package com.google.android.gms.internal.measurement

import android.content.ComponentCallbacks
import android.content.res.AssetManager
import java.io.RandomAccessFile
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope

object E1_2 {
    @JvmStatic
    fun E(assets: AssetManager, path: String): Boolean = assets.list(path.trimEnd('/'))?.isNotEmpty() == true

    /** The Koin scope that [component] resolves its dependencies from. */
    @OptIn(KoinInternalApi::class)
    @JvmStatic
    fun z(component: ComponentCallbacks): Scope = component.getKoinScope()

    /** Writes [bytes] to [file] at its current position. */
    @JvmStatic
    fun c0(file: RandomAccessFile, bytes: ByteArray) = file.write(bytes)
}
