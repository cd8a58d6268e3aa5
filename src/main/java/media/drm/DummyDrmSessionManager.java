/*
 * Stands in when no DRM scheme is supported. setPlayer ignores its arguments. getCryptoType and
 * acquireSession branch only on whether the format carries drmInitData. Unprotected formats get
 * crypto type 0 and no session, while protected ones get type 1 and a session that has already
 * failed.
 */
package media.drm;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.ErrorStateDrmSession;

import wakelock.WakeLockException;

import android.os.Looper;

/** Dummy DRM session manager. */
public final class DummyDrmSessionManager implements DrmSessionManager {

  @Override
  public void setPlayer(Looper playbackLooper, PlayerId playerId) {
    // Do nothing.
  }

  @Override
  public int getCryptoType(Format format) {
    return format.drmInitData != null ? 1 : 0;
  }

  @Override
  public DrmSession acquireSession(
      DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
    // Formats without drmInitData need no session, so callers get null rather than an error.
    if (format.drmInitData == null) {
      return null;
    }
    // Every call builds a new session in the error state, carrying code 6001.
    return new ErrorStateDrmSession(
        new DrmSession.DrmSessionException(new WakeLockException(0), 6001));
  }

}
