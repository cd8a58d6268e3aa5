package media.drm;

import java.io.IOException;

/**
 * An {@link IOException} carrying an error code.
 */
public final class DrmException extends IOException {

  /** The error code. */
  public final int errorCode;

  /**
   * The exception becomes the cause; the code is stored unchecked.
   */
  public DrmException(Exception e, int julyExceptionCode) {
    super(e);
    this.errorCode = julyExceptionCode;
  }
}
