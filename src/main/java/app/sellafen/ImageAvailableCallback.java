/*
 * Adds no members of its own; it is an EffectRenderer under another name.
 */
package app.sellafen;

import com.fenriro.sdk.core.effects.EffectRenderer;

public interface ImageAvailableCallback extends EffectRenderer {
}
