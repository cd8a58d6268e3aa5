// Stand-in for a shortened class that merges pieces of several libraries and of the app; here the
// template editor's presenter over its layout binding: e is the binding, w the loading screen's
// preview animator, v the surface's shift when captions show and i the text editor's base text
// size, both read from dimension resources on first use.
package com.google.firebase.messaging

import previewanim.RotatedVideoPreviewAnimator
import template.editor.ResourceDimensionLambda

class v_2(@JvmField val e: Any) {
    @JvmField val w: Any = RotatedVideoPreviewAnimator()
    @JvmField val v: Any = lazy(ResourceDimensionLambda(1, this))
    @JvmField val i: Any = lazy(ResourceDimensionLambda(0, this))
}
