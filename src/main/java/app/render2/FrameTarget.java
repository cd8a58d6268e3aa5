package app.render2;

import app.present.PresentRequest;

public interface FrameTarget {
	/**
	 * Receives one rendered frame, either to draw it or to read it back.
	 */
	void present2(PresentRequest request);
}
