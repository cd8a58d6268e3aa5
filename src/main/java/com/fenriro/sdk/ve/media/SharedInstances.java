/*
 * Exposes the AudioExtractor singleton through a static field.
 */
package com.fenriro.sdk.ve.media;

public final class SharedInstances {
    public static final AudioExtractor instance = AudioExtractor.INSTANCE;
}
