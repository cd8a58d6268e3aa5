/*
 * Draws each presented frame onto an Android SurfaceHolder's surface, scaled and centred. present2
 * lazily wraps the holder's surface in an f_2 built from the request's DataHolder, computes a
 * centred rectangle from the surface and frame sizes, draws into it and swaps EGL buffers. When
 * the surface becomes invalid it releases that wrapper, so the next call with a valid surface
 * rebuilds it; present2 and releaseSurface are synchronized on the instance.
 */
package app.render2;

import app.present.PresentRequest;

import app.frame.DataHolder;
import app.surface.SurfaceCallback;

import player.ClosableResource;

import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.fenriro.sdk.internal.gl.f_2;

import app.util.ArrayUtils;

public final class SurfaceOutput extends ClosableResource implements FrameTarget {
	public final SurfaceHolder surfaceHolder;
	public f_2 repository;
	public final SurfaceCallback surfaceCallback;
	/**
	 * Image scaling type.
	 */
	public int scaleMode;

	public SurfaceOutput(final SurfaceHolder target) {
		super("SurfaceOutput");
		this.repository = null;
		// 2 scales to cover the surface using the larger ratio; any other value fits inside it
		// using the smaller one.
		this.scaleMode = 2;
		this.surfaceCallback = new SurfaceCallback(4, this);
		this.surfaceHolder = target;
	}

	@Override
	public synchronized final void present2(final PresentRequest data) {
		if(closed) {
			Log.e(name, "The ViewOutput::present(...) method was called on a closed object.");
			return;
		}
		// Checked on every call; an invalid surface drops the wrapper and callback, and this frame
		// is skipped.
		if(!surfaceHolder.getSurface().isValid()) {
			releaseSurface();
			return;
		}
		// The callback is added only when a wrapper is created, and releaseSurface removes it, so
		// it is registered at most once at a time.
		if(repository == null) {
			final DataHolder holder = data.holder;
			surfaceHolder.addCallback(surfaceCallback);
			final Surface renderSurface = surfaceHolder.getSurface();
			final f_2 nextRepository = new f_2(holder);
			nextRepository.e(renderSurface);
			nextRepository.i = renderSurface;
			this.repository = nextRepository;
		}
		final Rect frame = surfaceHolder.getSurfaceFrame();
		final Size surfaceSize = new Size(frame.width(), frame.height());
		final Size dataSize = data.size;
		final float widthRatio = ((float) surfaceSize.getWidth()) / dataSize.getWidth();
		final float heightRatio = ((float) surfaceSize.getHeight()) / dataSize.getHeight();
		final float scale;
		// Example: surface 1000x1000 and frame 500x250 give ratios 2 and 4; mode 2 picks 4,
		// drawing at 2000x1000 with left -500 and top 0, cropping the sides, while fit mode picks
		// 2 for 1000x500 at top 250.
		if(scaleMode == 2) {
			scale = Math.max(widthRatio, heightRatio);
		} else {
			scale = Math.min(widthRatio, heightRatio);
		}
		final int width = (int) (dataSize.getWidth() * scale),
			height = (int) (dataSize.getHeight() * scale),
			left = (surfaceSize.getWidth() - width) / 2,
			top = (surfaceSize.getHeight() - height) / 2;
		// left, top, right, bottom;
		final Rect bounds = new Rect(left, top + height, left + width, top);

		data.drawTo(repository, bounds);
		final f_2 repository = this.repository;
		final DataHolder core = (DataHolder) repository.d;
		// A failed swap only logs a warning and the frame is not retried.
		if(!EGL14.eglSwapBuffers((EGLDisplay) core.display, (EGLSurface) repository.e)) {
			ArrayUtils.warn("WARNING: swapBuffers() failed");
		}
	}

	public synchronized void releaseSurface() {
		final f_2 surface = repository;
		if(surface != null) {
			surfaceHolder.removeCallback(surfaceCallback);
			surface.x();
			if(surface.i != null) {
				surface.i = null;
			}
			repository = null;
		}
	}

	@Override
	public void close() {
		// Marks the object closed before releasing, so later present2 calls return early;
		// releaseSurface takes the lock itself.
		closed = true;
		releaseSurface();
	}

}
