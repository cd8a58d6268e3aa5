package app.media7;

import java.nio.ByteBuffer;

import app.effects.media.Rational2;

/**
 * A buffer paired with its metadata; owners release it when finished.
 */
public interface MediaFrame extends Releasable {
	ByteBuffer getBuffer();

	Rational2 getMetadata();

	MediaFrame withBuffer(Rational2 metadata, ByteBuffer buffer);
}
