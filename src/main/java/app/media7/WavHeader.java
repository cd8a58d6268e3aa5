/*
 * Immutable value type for the four format fields of a WAV header, with value equality over all
 * four fields, a matching hash, and a readable string built through Formatter.startBuilder.
 */
package app.media7;

import app.text.Formatter;

/**
 * Format fields of a WAV file header.
 */
public final class WavHeader {
	public final short audioFormat, channelsCount, bitsPerSample;
	public final int sampleRate;

	public WavHeader(final short audioFormat, final short channelsCount, final int sampleRate, final short bitsPerSample) {
		this.audioFormat = audioFormat;
		this.channelsCount = channelsCount;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof WavHeader)) return false;

		final WavHeader that = (WavHeader) o;

		if (this.audioFormat != that.audioFormat) return false;
		if (this.channelsCount != that.channelsCount) return false;
		if (this.sampleRate != that.sampleRate) return false;
		return this.bitsPerSample == that.bitsPerSample;
	}

	@Override
	public int hashCode() {
		// Folds the fields in the order audioFormat, channelsCount, sampleRate, bitsPerSample; it
		// reads the same four fields that equals compares, so equal headers get equal hashes.
		int result = Short.hashCode(audioFormat) * 31;
		result = (Short.hashCode(channelsCount) + result) * 31;
		result = androidx.datastore.preferences.protobuf.n_2.f(sampleRate, result, 31);
		return Short.hashCode(bitsPerSample) + result;
	}

	@Override
	public String toString() {
		return Formatter.startBuilder("WavHeader(audioFormat=", audioFormat, ", channelsCount=", channelsCount, ", sampleRate=").append(sampleRate).append(", bitsPerSample=").append(bitsPerSample).append(")").toString();
	}
}
