/*
 * Receives add and remove calls for one CheckableArEffect each.
 */
package app.gallery.host;

import com.fenriro.sdk.core.effects.CheckableArEffect;

public interface EffectListener {
    void add(CheckableArEffect effect);

    void remove(CheckableArEffect effect);
}
