// Stand-in for a shortened, merged class: here the file helpers the SDK calls, handed on to
// androidx.core (F: the File of a file: Uri).
package com.google.android.gms.internal.auth

import android.net.Uri
import androidx.core.net.toFile
import java.io.File

object n_2 {
    @JvmStatic
    fun F(uri: Uri): File = uri.toFile()
}
