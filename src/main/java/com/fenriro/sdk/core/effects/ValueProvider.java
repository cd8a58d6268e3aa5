/*
 * Single-method interface that returns an untyped value on request.
 */
package com.fenriro.sdk.core.effects;

public interface ValueProvider {

    Object provide();
}
