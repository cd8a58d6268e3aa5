package media.drm;

import androidx.media3.common.util.Util;

import app.drmcheck.DrmSupportCheck;

/**
 * IS_FIRE_TV is evaluated once at class load. The comparisons are exact and case sensitive.
 */
public abstract class FireTvCheck implements DrmSupportCheck {

  /** Whether the device is made by Amazon and its model is AFTM or AFTB. */
  public static final boolean IS_FIRE_TV = "Amazon".equals(Util.MANUFACTURER)
      && ("AFTM".equals(Util.MODEL) || "AFTB".equals(Util.MODEL));

}
