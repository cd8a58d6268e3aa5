package app.gallery.host;

import com.fenriro.sdk.core.effects.g_2;

/**
 * Adds or removes effect registrations.
 */
public interface EffectListener {
    void add(g_2 effect);

    void remove(g_2 effect);
}
