package com.fenriro.sdk.core.effects;

import java.util.UUID;

/**
 * An effect placed on the timeline: its identity and its kind (1 visual, 8 transition, ...).
 */
public interface EffectDrawable {

    UUID getUuid();

    int getType();
}
