package com.fenriro.sdk.core.effects;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * getCacheKey tells renderers apart. It may return null, as may getRenderParamsProvider.
 */
public interface EffectRendererFactory extends EffectDrawable {

    @NonNull
    EffectRenderer createEffectRenderer(@NonNull Size surfaceSize);

    @Nullable
    VertexBufferProvider getRenderParamsProvider();

    /**
     * Returns a key by which one renderer can be distinguished from another.
     * @return key of the renderer
     */
    @Nullable
    String getCacheKey();
}
