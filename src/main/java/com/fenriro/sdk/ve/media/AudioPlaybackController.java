/*
 * Marker interface that adds no methods to PlaybackController.
 */
package com.fenriro.sdk.ve.media;

public interface AudioPlaybackController extends PlaybackController {

}
