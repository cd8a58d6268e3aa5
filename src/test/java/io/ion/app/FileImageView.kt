package io.ion.app

import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowView
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The device's image decoder for a file's picture under Robolectric: on SDK 35 Robolectric's ImageDecoder makes no
 * decoder for a file (its file descriptor source), so an ImageView shown a file: Uri gets the picture through
 * BitmapFactory, which reads files here; other Uris take ImageView's own way.
 */
@Implements(ImageView::class)
class FileImageView : ShadowView() {
    @RealObject
    lateinit var view: ImageView

    @Implementation
    fun setImageURI(uri: Uri?) {
        if (uri?.scheme == "file") view.setImageBitmap(BitmapFactory.decodeFile(uri.path)) else reflector(Original::class.java, view).setImageURI(uri)
    }

    @ForType(ImageView::class)
    interface Original {
        @org.robolectric.util.reflector.Direct
        fun setImageURI(uri: Uri?)
    }
}
