package files

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor

/** Opens [uri] for reading; null when the provider has nothing under it. */
fun openImageDescriptor(context: Context, uri: Uri): ParcelFileDescriptor? =
    context.contentResolver.openFileDescriptor(uri, "r")
