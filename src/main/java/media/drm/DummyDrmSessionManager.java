package media.drm;

import app.clipping.PrireNixParser;

import app.common.ApiExceptionParser;

import app.delegate.TranscribeIdResult;

import app.imaging.ImageWrapper;

import wakelock.WakeLockException;

import android.os.Looper;

/** Dummy DRM session manager. */
public final class DummyDrmSessionManager implements DrmSessionManager {

  @Override
  public void setPlayer(Looper playbackLooper, PrireNixParser playerId) {
    // Do nothing.
  }

  @Override
  public int getCryptoType(TranscribeIdResult format) {
    // 1 for any format carrying DRM init data, otherwise 0.
    return format.drmInitData != null ? 1 : 0;
  }

  @Override
  public ApiExceptionParser acquireSession(
      ImageWrapper eventDispatcher, TranscribeIdResult format) {
    // Formats without DRM data need no session.
    if (format.drmInitData == null) {
      return null;
    }
    // Every call builds a new object carrying a DrmException with code 6001.
    return new ApiExceptionParser(
        28,
        new DrmException(new WakeLockException(0), 6001));
  }

}
