package com.fenriro.sdk.types;

import androidx.annotation.Keep;

/**
 * Metadata of a mask that the effect player hands out together with the mask's GPU texture
 * (TransformedMaskGpu).
 */
@Keep
public final class TransformedMask {
}
