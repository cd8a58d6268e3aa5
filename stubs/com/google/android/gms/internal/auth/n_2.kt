// Stand-in for a shortened, merged class: here the file helpers the SDK calls, handed on to
// androidx.core (F: the File of a file: Uri); k, the title a music effect shows on the timeline; G,
// a list copy of a collection (kotlin's toList).
package com.google.android.gms.internal.auth

import android.net.Uri
import androidx.core.net.toFile
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.io.File

object n_2 {
    @JvmStatic
    fun F(uri: Uri): File = uri.toFile()

    @JvmStatic
    fun k(effect: EditorMusicEffect): String = effect.sourceTitle

    @JvmStatic
    fun <T> G(items: Iterable<T>): List<T> = items.toList()
}
