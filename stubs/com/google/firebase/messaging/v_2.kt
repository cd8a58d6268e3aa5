// Stand-in for a shortened class that merges pieces of several libraries and of the app; here the
// template editor's presenter over its layout binding: e is the binding, w the loading screen's
// preview animator, v the surface's shift when captions show and i the text editor's base text
// size, both read on first use from the dimensions that template.editor.ResourceDimensionLambda
// reads (branch 1 and 0).
package com.google.firebase.messaging

import android.content.Context
import androidx.viewbinding.ViewBinding
import java.io.File
import previewanim.RotatedVideoPreviewAnimator

class v_2(@JvmField val e: Any) {
    @JvmField val w: Any = RotatedVideoPreviewAnimator()
    @JvmField val v: Any = lazy { resources().getDimensionPixelSize(2131166220) * 1f }
    @JvmField val i: Any = lazy { resources().getDimension(2131165397) }

    private fun resources() = (e as ViewBinding).root.context.resources

    /**
     * Loads the native library [library] once the app holds it (its lib<name>.so in the app's native library
     * folder); the stand-in SDK (com.fenriro.sdk) needs none, so without it nothing is loaded. ([e] is 21 here.)
     */
    fun U(context: Context, library: String) {
        if (File(context.applicationInfo.nativeLibraryDir, System.mapLibraryName(library)).exists()) {
            System.loadLibrary(library)
        }
    }
}
