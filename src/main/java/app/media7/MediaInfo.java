package app.media7;

import android.net.Uri;

import app.effects.media.SourceType;

import com.fenriro.sdk.core.Rotation;

/**
 * One media source and how to play it: trim window, volume, speed, looping and rotation.
 */
public interface MediaInfo {
	Uri getSourceUri();

	SourceType getType();

	Uri getPreviewUri();

	/**
	 * The preview URI is the only property here that can be changed.
	 */
	void setPreviewUri(Uri uri);

	long getDurationUs();

	boolean isMuted();

	Uri getOutputUri();

	float getVolume();

	/**
	 * Returns the speed of the media playback.
	 *
	 * @return The speed of the media playback.
	 */
	float getSpeed();

	String getMimeType();

	long getStartTimeUs();

	long getEndTimeUs();

	/**
	 * Returns do we need to loop this video/audio or stop reading data when reaching file end.
	 *
	 * @return Looping flag.
	 */
	boolean isLooped();

	/**
	 * Returns transformations for this source.
	 *
	 * @return Returns angle of rotation for media.
	 */
	Rotation getRotation();
}
