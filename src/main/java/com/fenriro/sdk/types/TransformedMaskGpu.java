/*
 * Pairs a TransformedMask description with an int mask value behind getters; meta is marked
 * non-null but the constructor does not check it, and toString prints meta then mask.
 */
package com.fenriro.sdk.types;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public final class TransformedMaskGpu {

    final TransformedMask meta;
    final int mask;

    public TransformedMaskGpu(@NonNull TransformedMask meta, int mask) {
        this.meta = meta;
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }

    @NonNull
    public TransformedMask getMeta() {
        return meta;
    }

    @Override
    public String toString() {
        return "TransformedMaskGpu{" +
               "meta=" + meta +
               "," + "mask=" + mask +
               '}';
    }
}
