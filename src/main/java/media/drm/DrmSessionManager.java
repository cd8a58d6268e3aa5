package media.drm;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;

import android.os.Looper;

/**
 * Manages a DRM session.
 */
public interface DrmSessionManager {

  /** A DRM session manager that does not support any DRM schemes. */
  DummyDrmSessionManager DUMMY = new DummyDrmSessionManager();

  /**
   * Associates the manager with a looper and an {@link PlayerId}.
   *
   * @param playbackLooper The looper.
   * @param playerId The {@link PlayerId}.
   */
  void setPlayer(Looper playbackLooper, PlayerId playerId);

  /** Prepares the manager. */
  default void prepare() {}

  /** Releases the manager. */
  default void release() {}

  /** Returns the crypto type for the given {@link Format}. */
  int getCryptoType(Format format);

  /**
   * Acquires a session for the given {@link Format}.
   */
  DrmSession acquireSession(
       DrmSessionEventListener.EventDispatcher eventDispatcher, Format format);
}
