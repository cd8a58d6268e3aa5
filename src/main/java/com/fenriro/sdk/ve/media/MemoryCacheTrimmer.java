/*
 * Holds a ByteBuffer cache, registers itself with ListenerRegistry on construction, and evicts
 * every entry when clearCache is called.
 */
package com.fenriro.sdk.ve.media;

import app.hardware.ListenerRegistry;
import app.hardware.SettingsListener;

public final class MemoryCacheTrimmer implements SettingsListener {
    public final SampleSizeCache<CacheKey, java.nio.ByteBuffer> cache;

    public MemoryCacheTrimmer() {
        // The size is the max heap in KiB divided by five: a 256 MiB heap gives 52428.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024L / 5);
        cache = new SampleSizeCache<>(cacheSize, 0);

        ListenerRegistry.INSTANCE.register(this);
    }

    @Override
    public final void clearCache() {
        cache.evictAll();
    }
}
