/*
 * Three notifications: an encoder is ready, video is encoded, audio is encoded.
 */
package media.sync;

public interface EncodeListener {
    void setAudioEncoded();
    void setEncoderReady();
    void setVideoEncoded();
}
