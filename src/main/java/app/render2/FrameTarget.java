package app.render2;

import app.present.PresentRequest;
import gl.RenderTarget;

public interface FrameTarget {
	/**
	 * Receives one rendered frame, either to draw it or to read it back.
	 */
	void present2(PresentRequest request);

	/**
	 * Receives the frame that the render target's framebuffer holds.
	 */
	default void present(RenderTarget target) {
		present2(target.request());
	}
}
