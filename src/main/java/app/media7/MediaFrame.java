/*
 * A releasable frame pairing a ByteBuffer with Rational metadata, copyable with replacements.
 */
package app.media7;

import java.nio.ByteBuffer;

import app.effects.media.Rational;

public interface MediaFrame extends Releasable {
	ByteBuffer getBuffer();

	Rational getMetadata();

	MediaFrame withBuffer(Rational metadata, ByteBuffer buffer);
}
