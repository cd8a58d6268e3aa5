// Stand-in for a shortened, merged class (not served): here the check whether a path of the
// app's assets is a directory that holds entries; W, the V2 editor flag of the video editor's extras; z, the Koin
// scope of an Android component; c0, which writes bytes to a file; q, which empties a directory; and t, a directory's tree as
// text for the log; r, which hands each file of an array to an action; h, the uri that names the draw sheet's brush preset.
package com.google.android.gms.internal.measurement

import android.content.ComponentCallbacks
import android.content.res.AssetManager
import android.os.Bundle
import java.io.File
import java.io.RandomAccessFile
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope

object E1_2 {
    /** The uri that names brush preset [index] of the draw sheet (the brush a drawing keeps in its params). */
    @JvmStatic
    fun h(index: Int): android.net.Uri = android.net.Uri.fromParts("brush", index.toString(), null)

    @JvmStatic
    fun E(assets: AssetManager, path: String): Boolean = assets.list(path.trimEnd('/'))?.isNotEmpty() == true

    /** W: whether the video editor's extras ([extras], EXTRA_BUNDLE) ask for the V2 editor (EXTRA_USE_EDITOR_V2). */
    @JvmStatic
    fun W(extras: Bundle?): Boolean = extras?.getBoolean("EXTRA_USE_EDITOR_V2", false) == true

    /** The Koin scope that [component] resolves its dependencies from. */
    @OptIn(KoinInternalApi::class)
    @JvmStatic
    fun z(component: ComponentCallbacks): Scope = component.getKoinScope()

    /** Writes [bytes] to [file] at its current position. */
    @JvmStatic
    fun c0(file: RandomAccessFile, bytes: ByteArray) = file.write(bytes)

    /** Deletes everything inside [dir], keeping [dir] itself. */
    @JvmStatic
    fun q(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /** The files under [dir], one path (relative to [dir]) a line, for the log. */
    @JvmStatic
    fun t(dir: File): String = dir.walkTopDown().joinToString("\n") { it.relativeTo(dir).path }

    /** Hands each of [files] to [action], in order. */
    @JvmStatic
    fun r(files: Array<File>, action: (File) -> Unit) = files.forEach(action)
}
