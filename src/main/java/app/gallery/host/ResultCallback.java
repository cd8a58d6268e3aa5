/*
 * Callback that delivers one TrackData per onResult call.
 */
package app.gallery.host;

import app.media3.TrackData;

public interface ResultCallback {
    void onResult(TrackData trackData);
}
