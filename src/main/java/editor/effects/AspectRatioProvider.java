/*
 * Returns a new FixedAspectRatio holding an AspectRatio of 1.25 on every call.
 */
package editor.effects;

import com.fenriro.sdk.core.AspectRatio;

public final class AspectRatioProvider {
    public static FixedAspectRatio createAspectRatio() {
        return new FixedAspectRatio(new AspectRatio(1.25));
    }
}
