package io.ion.app

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLDisplay
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEGL14
import org.robolectric.shadows.ShadowSurfaceView

/**
 * The display surface's stand-in under Robolectric (there is no display): Robolectric's SurfaceView holder hands out no
 * Surface and no frame, so this shadow's holder hands out a real android.view.Surface (over a SurfaceTexture), framed by
 * the view's own size, for the renderer that draws a preview onto the view.
 */
@Implements(SurfaceView::class)
class DisplaySurface : ShadowSurfaceView() {
    private val displayHolder = object : FakeSurfaceHolder() {
        private val displaySurface by lazy { Surface(SurfaceTexture(0)) }

        override fun getSurface() = displaySurface

        override fun getSurfaceFrame() = Rect(0, 0, realView.width, realView.height)
    }

    @Implementation
    override fun getHolder(): SurfaceHolder = displayHolder
}

/**
 * The display's EGL under Robolectric: its EGL shadow answers no current display, so the current display is its
 * default display (the one its shadow hands out), as on a device where a context is current.
 */
@Implements(EGL14::class)
class DisplayEgl : ShadowEGL14() {
    companion object {
        @JvmStatic
        @Implementation
        fun eglGetCurrentDisplay(): EGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    }
}
